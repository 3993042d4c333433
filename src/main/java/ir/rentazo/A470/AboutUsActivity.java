/*
 * Shows the build's version name on an about screen and opens a web page through an ACTION_VIEW
 * intent. It also hides an entry to DebugActivity behind a tap counter: VersionClick raises the
 * shared count, and RentazoClick navigates only once that count is above ten.
 */
package ir.rentazo.A470;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {
    /**
     * Static, so taps keep adding up across openings of this screen for as long as the process
     * lives.
     */
    static int debug = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Init();
    }

    private void Init() {
        String versionName = BuildConfig.VERSION_NAME;

        TextView txtVersionName = (TextView) findViewById(R.id.txtVersionName);
        txtVersionName.setText(versionName);
    }

    public void onWebSiteClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://alarm-vendor.example/"));
            startActivity(intent);
    }

    public void VersionClick(View v){
        debug++;
    }

    // Opens the debug screen after the version label was tapped more than ten times
    public void RentazoClick(View v){
        if(debug>10){
            Intent intent = new Intent(this, DebugActivity.class);
            startActivity(intent);
        }
    }
}
