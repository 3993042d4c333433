/*
 * Main menu: each button handler starts one screen by its class with an explicit Intent and does
 * not finish the menu, so the menu stays beneath the opened screen. The exit handler instead
 * brings up the home screen and finishes the menu.
 */
package ir.rentazo.A470;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
    }

    /**
     * Each handler takes the clicked View only to fit the click-handler signature; the view itself
     * is never read.
     */
    public void onbtnZoneStatusClick(View view) {
        startActivity(new Intent(this, ZoneActivity.class));
    }

    public void onbtnAlarmClick(View view) {
        startActivity(new Intent(this, AlarmTimeActivity.class));
    }

    public void onbtnSpeakerClick(View view) {
        startActivity(new Intent(this, Speaker.class));
    }

    public void onbtnInStatusClick(View view) {
        startActivity(new Intent(this, InStatusActivity.class));
    }

    public void onbtnRemoteNameClick(View view) {
        startActivity(new Intent(this, RemoteNamesActivity.class));
    }

    public void onbtnSettingClick(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void onbtnNumbersClick(View view) {
        startActivity(new Intent(this, PhonesActivity.class));
    }

    public void onbtnTextClick(View view) {
         startActivity(new Intent(this, EnSmsTextActivity.class));
    }

    public void onbtnOutStatusClick(View view) {
        startActivity(new Intent(this, OutNamesActivity.class));
    }

    public void onbtnLanguageClick(View view) {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    public void onbtnSecretClick(View view) {
        startActivity(new Intent(this, SecretReportActivity.class));
    }

    public void onbtnAboutUsClick(View view) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    public void onbtnExitClick(View view) {
        // ACTION_MAIN with CATEGORY_HOME opens the device's home screen; finish then closes this
        // menu instance, while other activities already on the stack are not finished here.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        finish();
    }

    public void onbtnHelpClick(View view) {
        startActivity(new Intent(this, HelpActivity.class));
    }

    public void onbtnChargeClick(View view) {
        startActivity(new Intent(this, ChargeActivity.class));
    }

    public void onbtnSignalClick(View view) {
        startActivity(new Intent(this, SignalActivity.class));
    }

    public void onbtnRRemoveClick(View view) {
        startActivity(new Intent(this, Rremote.class));
    }

}
