/*
 * Edits six zone on/off settings for the active device and sends them to it as one text message.
 * onCreate loads each ZoneNStatus value (0 or 1) into values and checks the matching ON or OFF
 * radio button. onbtnOKClick reads the buttons back, stores all six values, packs them into a
 * six-digit string and passes the command to Send. Send and CheckTime work as in Speaker: the
 * password replaces "pass", a dialog asks for confirmation, and a per-device SMSdate deadline
 * spaces sends apart.
 */
package ir.rentazo.A470;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class ZoneActivity extends AppCompatActivity {
    /**
     * These are static, so instances share them. Send sets them before showing the dialog, and the
     * confirm listener reads them when the button is pressed.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;

    /**
     * Holds one entry per zone, with index 0 for zone 1. 0 pairs with the ON button and 1 with
     * OFF. The array is created in onCreate, so onbtnOKClick depends on onCreate having run.
     */
    int values[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);
        values = new int[6];
        // A missing key reads as 0, so a device with no stored zones shows every zone as ON.
        values[0] = mshDevice.getValue("Zone1Status", 0);
        values[1] = mshDevice.getValue("Zone2Status", 0);
        values[2] = mshDevice.getValue("Zone3Status", 0);
        values[3] = mshDevice.getValue("Zone4Status", 0);
        values[4] = mshDevice.getValue("Zone5Status", 0);
        values[5] = mshDevice.getValue("Zone6Status", 0);

        RadioButton rb = (RadioButton)findViewById(R.id.rbON1);
        RadioButton rb1 = (RadioButton)findViewById(R.id.rbON2);
        RadioButton rb2 = (RadioButton)findViewById(R.id.rbON3);
        RadioButton rb3 = (RadioButton)findViewById(R.id.rbON4);
        RadioButton rb4 = (RadioButton)findViewById(R.id.rbON5);
        RadioButton rb5 = (RadioButton)findViewById(R.id.rbON6);
        // Only a stored 1 selects the OFF button. Any other number leaves the ON button chosen.
        if (values[0] == 1)
            rb = (RadioButton)findViewById(R.id.rbOFF1);
        if (values[1] == 1)
           rb1 = (RadioButton)findViewById(R.id.rbOFF2);
        if (values[2] == 1)
           rb2 = (RadioButton)findViewById(R.id.rbOFF3);
        if (values[3] == 1)
            rb3 = (RadioButton)findViewById(R.id.rbOFF4);
        if (values[4] == 1)
            rb4 = (RadioButton)findViewById(R.id.rbOFF5);
        if (values[5] == 1)
            rb5 = (RadioButton)findViewById(R.id.rbOFF6);

        // Checks exactly one button per zone, whichever was picked above.
        rb.setChecked(true);
        rb1.setChecked(true);
        rb2.setChecked(true);
        rb3.setChecked(true);
        rb4.setChecked(true);
        rb5.setChecked(true);

    }

    public void onbtnOKClick(View view) {
        RadioButton rb = (RadioButton)findViewById(R.id.rbON1);
        RadioButton rb1 = (RadioButton)findViewById(R.id.rbON2);
        RadioButton rb2 = (RadioButton)findViewById(R.id.rbON3);
        RadioButton rb3 = (RadioButton)findViewById(R.id.rbON4);
        RadioButton rb4 = (RadioButton)findViewById(R.id.rbON5);
        RadioButton rb5 = (RadioButton)findViewById(R.id.rbON6);
        // An unchecked ON button gives 1, whatever the OFF button's state.
        values[0] = rb.isChecked() ? 0 : 1 ;
        values[1] = rb1.isChecked() ? 0 : 1 ;
        values[2] = rb2.isChecked() ? 0 : 1 ;
        values[3] = rb3.isChecked() ? 0 : 1 ;
        values[4] = rb4.isChecked() ? 0 : 1 ;
        values[5] = rb5.isChecked() ? 0 : 1 ;
        // The six values are stored before the dialog appears, so they stay saved even if the user
        // declines, CheckTime refuses or the send fails.
        mshDevice.putValue("Zone1Status", values[0]);
        mshDevice.putValue("Zone2Status", values[1]);
        mshDevice.putValue("Zone3Status", values[2]);
        mshDevice.putValue("Zone4Status", values[3]);
        mshDevice.putValue("Zone5Status", values[4]);
        mshDevice.putValue("Zone6Status", values[5]);
        // The leading "" turns the chain into string concatenation; without it the first values
        // would be summed as ints. Example: zones 1 and 3 off give "101000", and with password
        // 1234 the text becomes "*ZB1234101000".
        String v = "" + values[0] +values[1]+values[2]+values[3]+values[4]+values[5];
        Send("*ZBpass" + v);
    }

    public void Send(final String msg) {
        Send(msg, "\u0622\u06cc\u0627 \u067e\u06cc\u0627\u0645\u06a9 \u0627\u0631\u0633\u0627\u0644 \u0634\u0648\u062f\u061f");
    }
    public void Send(final String msg, String caption)  {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        // Only the first "pass" is replaced, and quoteReplacement keeps any $ or \ in the password
        // literal.
        smsMessage = msg.replaceFirst("pass", Matcher.quoteReplacement(password = mshDevice.getActiveDevicePassword()));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u062a\u0627\u06cc\u06cc\u062f\u06cc\u0647");
        builder.setMessage(caption);
        builder.setPositiveButton("\u0628\u0644\u0647", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A refusal returns before sending. Unlike Speaker, no stored state here
                    // depends on the send.
                    if (!CheckTime())
                        return;
                    SmsManager smsman = SmsManager.getDefault();
                    // No sent or delivery intents are passed, so success here only means the call
                    // returned without throwing.
                    smsman.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "\u067e\u06cc\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f", Toast.LENGTH_LONG).show();
                } catch (Exception err) {
                    Toast.makeText(getApplicationContext(), "\u067e\u06cc\u0627\u0645\u06a9 \u0642\u0627\u0628\u0644 \u0627\u0631\u0633\u0627\u0644 \u0646\u06cc\u0633\u062a", Toast.LENGTH_LONG).show();
                }

            }
        });

        builder.setNegativeButton("\u062e\u06cc\u0631", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();


    }
    boolean CheckTime() {
        // Passes once now+1000 ms is after the stored deadline, and each pass sets the deadline to
        // now+25000, so sends end up about 24 seconds apart. The key is the same per-device
        // SMSdate that Speaker uses, so a send from either screen delays the other.
        Date nextDate = new Date(System.currentTimeMillis()+1000);
        Date  prevDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean flag = nextDate.after(prevDate);
        if (flag)
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
        else {
            // The refusal dialog's button has an empty listener, so pressing it only closes the
            // dialog and the deadline stays as it was.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u062e\u0637\u0627");
            builder.setMessage("\u0641\u0627\u0635\u0644\u0647 \u0632\u0645\u0627\u0646\u06cc \u0628\u06cc\u0646 \u062f\u0648 \u067e\u06cc\u0627\u0645 \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 25 \u062b\u0627\u0646\u06cc\u0647 \u0628\u0627\u0634\u062f");
            builder.setPositiveButton("\u0628\u0644\u0647", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
        return flag;

    }

}
