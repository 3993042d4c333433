package ir.rentazo.A470;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Drives the app as a user would: the start screen, its devices, the screens and their dialogs. */
class App {

    /** Starts the launcher screen, which joins the app's parts (mshDevice's context, login). */
    static MainActivity start() {
        mshDevice.Login = false;
        clearSms();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Adds a device on the start screen, which makes it the active one. */
    static void addDevice(MainActivity main, String name, String number, String password) {
        type(main, R.id.txtName, name);
        type(main, R.id.txtNumber, number);
        type(main, R.id.txtPassword, password);
        main.findViewById(R.id.btnAdd).performClick();
        idle();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Answers the dialog on screen: "بله" (yes) or "خیر" (no). */
    static void answer(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The SmsManager outlives a test: forget what an earlier one sent. */
    static void clearSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
