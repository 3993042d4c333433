/*
 * Settings screen for the active device, with two tabs. The device tab edits the device's name,
 * phone number and password in mshDevice storage and sends password-change and reset commands to
 * the device by SMS. The app tab holds three display checkboxes and the app login password. Every
 * SMS goes through Send, which fills the stored device password into the command and asks for
 * confirmation. CheckTime then enforces a gap between messages, using a timestamp that
 * SignalActivity shares. Soft reset and device delete both finish by restarting MainActivity.
 */
package ir.rentazo.A470;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class SettingsActivity extends AppCompatActivity {

    static String name = "";
    /**
     * Send fills these just before it shows its dialog, and the confirm callback reads them later.
     * Being static, they hold the last prepared command for every instance of this screen.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        init();
    }

    /**
     * Fills the three edit fields from the active device, wires the OK button, builds the tabs,
     * then restores the checkboxes. The locals password and name shadow the static fields of the
     * same names, so the statics are left untouched here.
     */
    void init() {
        String number = mshDevice.getActiveDeviceNumber();
        String password = mshDevice.getActiveDevicePassword();
        String name = mshDevice.getActiveDeviceName();
        ((EditText) findViewById(R.id.edittxtNumber)).setText(number);
        ((EditText) findViewById(R.id.edittxtPassword)).setText(password);
        ((EditText) findViewById(R.id.edtName)).setText(name);

        ((Button) findViewById(R.id.btnOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Name = ((TextView) findViewById(R.id.edtName)).getText().toString();
                String number = ((TextView) findViewById(R.id.edittxtNumber)).getText().toString();
                String pass = ((TextView) findViewById(R.id.edittxtPassword)).getText().toString();

                // Both checks append to err, so one click can show both messages at once.
                String err="";
                // Only a minimum length is checked: "12" is rejected, while "1234" and "12345"
                // both pass.
                if (pass.length() < 4) {
                    err = err + "کلمه عبور را 4 رقمی وارد کنید\n\r";
                }

                // Eleven or more characters passes; empty or 1 to 10 characters is rejected.
                if (number.length() < 11) {
                    err = err + "شماره موبایل را به صورت کامل وارد کنید";
                }

                // A non-empty err keeps the screen open with the error text shown and saves
                // nothing. Values are written only once both checks pass, and then the screen
                // closes.
                if (!err.equals("")) {
                    TextView txtError = (TextView) findViewById(R.id.txtError);
                    txtError.setText(err);
                    findViewById(R.id.txtError).setVisibility(View.VISIBLE);
                } else {
                    mshDevice.putValue("name", Name);
                    mshDevice.putValue("number", number);
                    mshDevice.putValue("password", pass);
                    Toast.makeText(getApplicationContext(),"تنظیمات اعمال شد.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        initTab();

        // true is passed as the fallback for each flag, so a flag with no stored value shows as
        // ticked.
        boolean b = mshDevice.getPublicValue("show_off", true);
        ((CheckBox) findViewById(R.id.ckboff)).setChecked(b);
        b = mshDevice.getPublicValue("show_on", true);
        ((CheckBox) findViewById(R.id.ckbon)).setChecked(b);
        b = mshDevice.getPublicValue("show_mom", true);
        ((CheckBox) findViewById(R.id.ckbmom)).setChecked(b);


    }

    void initTab() {
        TabHost tabs = (TabHost) findViewById(R.id.tabhost);
        // setup() must run before addTab on a TabHost taken from the layout, or adding tabs fails.
        tabs.setup();

        // Tabs get indices in the order they are added: the app page (page2) is 0 and the device
        // page (page1) is 1.
        TabHost.TabSpec tps = tabs.newTabSpec("tag 2");
        tps.setIndicator("تنظیمات نرم افزار");
        tps.setContent(R.id.page2);
        tabs.addTab(tps);

        tps = tabs.newTabSpec("tag 1");
        tps.setIndicator("تنظیمات  دستگاه");
        tps.setContent(R.id.page1);
        tabs.addTab(tps);

        // Index 1 opens the screen on the device settings page.
        tabs.setCurrentTab(1);

    }

    /**
     * Saves all three flags whichever box was clicked, so the stored values always mirror the
     * current checkboxes.
     */
    public void onShowClick(View view) {

        mshDevice.SavePublic("show_off", ((CheckBox) findViewById(R.id.ckboff)).isChecked());
        mshDevice.SavePublic("show_on", ((CheckBox) findViewById(R.id.ckbon)).isChecked());
        mshDevice.SavePublic("show_mom", ((CheckBox) findViewById(R.id.ckbmom)).isChecked());
    }

    /**
     * Send replaces the first "pass" with the current device password. With current password 1234
     * and new 5678, "*PSpass5678" becomes "*PS12345678". The literal "pass" comes before the
     * appended new text, so the new text itself is never replaced.
     */
    public void onbtnChangeClick(View view) {
        name = "PS";
        Send("*PSpass" + ((EditText) findViewById(R.id.txtNewPass)).getText().toString());
    }

    public void onbtnLoginChangeClick(View view) {
        // Stored exactly as typed, with no length check, and then the screen closes.
        mshDevice.SavePublic("LoginPass", ((EditText) findViewById(R.id.txtNewLoginPass)).getText().toString());
        finish();
    }

    public void onbtnResetClick(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("تاییدیه");

        // set dialog message
        alertDialogBuilder.setMessage("سیستم ریست می شود آیا مطمئن هستید؟");
        // Send opens its own confirmation, so a reset asks the user twice before any SMS goes out.
        alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                name = "RS";
                Send("*RSpass");
            }
        });
        alertDialogBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();

    }

    public void onbtnResetSoftClick(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("تاییدیه");

        // set dialog message
        alertDialogBuilder.setMessage("نرم افزار ریست می شود آیا مطمئن هستید؟");
        alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Resets mshDevice first. The follow-up dialog cannot be cancelled, so the user
                // must tap it to leave through MainActivity.
                mshDevice.Reset();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
                alertDialogBuilder.setTitle("");
                alertDialogBuilder
                        .setMessage("نرم افزار با موفقیت ریست شد. ")
                        .setCancelable(false)
                        .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent MyIntent = new Intent(getApplicationContext(), MainActivity.class);

                                    // CLEAR_TOP removes activities stacked above an existing
                                    // MainActivity. The EXIT extra is left for MainActivity to
                                    // read.
                                    MyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    MyIntent.putExtra("EXIT", true);
                                    startActivity(MyIntent);
                                    finish();
                                } catch (Exception ex) {
                                }
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        alertDialogBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();

    }

    public void onbtnDeletetClick(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("تاییدیه");

        // set dialog message
        alertDialogBuilder.setMessage("دستگاه حذف می شود آیا مطمئن هستید؟");
        alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Deletes the active device, then selects index 1 as the new active device before
                // the restart dialog appears.
                mshDevice.DeleteActiveDevice();
                mshDevice.setActiveDeviceIndex(1);

                AlertDialog.Builder aDBuilder = new AlertDialog.Builder(SettingsActivity.this);
                aDBuilder.setTitle("");
                aDBuilder.setMessage("دستگاه با موفقیت حذف شد. ")
                        .setCancelable(false)
                        .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent MyIntent = new Intent(getApplicationContext(), MainActivity.class);

                                    MyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    MyIntent.putExtra("EXIT", true);
                                    startActivity(MyIntent);
                                    finish();
                                } catch (Exception ex) {
                                }
                            }
                        });
                AlertDialog alertDialog = aDBuilder.create();
                alertDialog.show();
            }
        });
        alertDialogBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();

    }


    /**
     * Same as the two-argument form, but with the default confirmation prompt.
     */
    public void Send(String msg) {
        Send(msg, "آیا پیامک ارسال شود؟");
    }

    public void Send(String msg, String message) {
        // The number and password are read when the dialog is built, not when the user confirms.
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // replaceFirst treats "pass" as a regex. quoteReplacement makes $ or \ in the password
        // count as literal characters rather than group references.
        smsMessage = msg.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("تاییدیه");

        // set dialog message
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {

                    // CheckTime shows its own error dialog when it blocks the send, so this just
                    // returns without sending.
                    if (!CheckTime()) return;

                    SmsManager smsManager = SmsManager.getDefault();
                    // Null sent and delivery intents mean no report comes back. The toast only
                    // confirms that SmsManager accepted the message. A throw, for example a
                    // SecurityException when SEND_SMS is not granted, lands in the catch.
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();

    }

    /**
     * Allows a send when now plus one second is after the stored "SMSdate", and moves "SMSdate" 25
     * s ahead on each allowed send. Example: a send at t=0 stores 25000. At t=23000, 24000 is not
     * after 25000, so the send is blocked; at t=24500, 25500 passes. The current time is passed as
     * the fallback, so with no stored value the check passes.
     */
    boolean CheckTime() {
        Date now = new Date(System.currentTimeMillis() + 1000);
        Date dt = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean r = now.after(dt);

        if (r) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000); //25 Second Delay
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle("خطا");

            // set dialog message
            alertDialogBuilder.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            alertDialogBuilder.show();
        }
        return r;
    }

    /**
     * Two separate requests, with codes 1 and 2, each answered by its own
     * onRequestPermissionsResult call.
     */
    public void onbtnPermissionClick(View view) {
        askForPermission(Manifest.permission.SEND_SMS, 1);
        askForPermission(Manifest.permission.RECEIVE_SMS, 2);
    }

    private void askForPermission(String permission, Integer requestCode) {
        // Both branches make the same request; the rationale check does not change what is asked.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            Toast.makeText(this, permission + " قبلا گرفته شده است.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers empty arrays
        if (permissions.length == 0) return;

        // Reads the live permission state for the first permission in the result rather than using
        // grantResults. Each request here carries only one permission.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "دسترسی اختصاص داده شد", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "دسترسی تخصیص داده نشد", Toast.LENGTH_SHORT).show();
        }
    }
}
