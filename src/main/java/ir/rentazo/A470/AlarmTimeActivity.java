/*
 * Lets the user pick an entry from the AlarmTime spinner and, after a yes/no confirmation, texts a
 * matching command to the active device. The chosen position becomes a command template that holds
 * the placeholder "pass". Send swaps in the device password and stores the number, password and
 * message in static fields, which the dialog's positive handler reads. Before sending, CheckTime
 * enforces a gap between messages through the shared "SMSdate" value.
 */
package ir.rentazo.A470;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class AlarmTimeActivity extends AppCompatActivity {
    /**
     * Static, so the positive-button handler reads whatever the most recent Send call stored here
     * at the moment the button is clicked.
     */
    static String smsMessage;
    static String phoneNumber;
    static String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_time);
        init();
    }

    void init() {
        Spinner spnNum = (Spinner) findViewById(R.id.spnNum);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.AlarmTime, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnNum.setAdapter(adapter);
    }

    public void onbtnOKClick(View v) {
        Spinner spnNum = (Spinner) findViewById(R.id.spnNum);
        int spnNumPos = spnNum.getSelectedItemPosition();
        // Positions 0 to 8 give a digit one higher followed by 0, so position 2 becomes
        // "*TSpass30". Positions 9 to 14 map to the letters A to F, and any later position sends
        // nothing.
        if (spnNumPos < 9) {
            Send("*TSpass" + (spnNumPos + 1) + "0");
        } else if (spnNumPos == 9) {
            Send("*TSpassA");
        }else  if(spnNumPos == 10){
            Send("*TSpassB");
        }else if(spnNumPos == 11){
            Send("*TSpassC");
        }else if(spnNumPos == 12){
            Send("*TSpassD");
        }else if(spnNumPos == 13){
            Send("*TSpassE");
        }else if(spnNumPos == 14){
            Send("*TSpassF");
        }
    }

    public void Send(String smsMessage) {
        Send(smsMessage, "آیا پیامک ارسال شود؟");
    }

    public void Send(String smsMessage, String msg) {
        this.phoneNumber = mshDevice.getActiveDeviceNumber();
        this.password = mshDevice.getActiveDevicePassword();
        // quoteReplacement keeps a "$" or "\" in the password from being read as a group
        // reference. Only the first "pass" is replaced, so with password 1234 the template
        // "*TSpass30" becomes "*TS123430".
        this.smsMessage = smsMessage.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The spacing check runs only after the user confirms, so cancelling never
                    // changes the stored time.
                    if (!CheckTime())
                        return;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, AlarmTimeActivity.smsMessage, null, null);

                    Toast.makeText(getApplicationContext(), "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    boolean CheckTime() {
        // A send is allowed when now plus one second is after the stored SMSdate, which defaults
        // to now, so the first send passes. After a send at t=0 the stored time is 25000 ms. A try
        // at 20000 ms then fails, because 21000 is not after 25000, while a try at 24500 ms
        // passes.
        boolean isOk = (new java.sql.Date(System.currentTimeMillis() + 1000)).after(new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis())));
        if (isOk) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25 * 1000);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle("خطا");

            // Setting Dialog Message
            alertDialog.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");

            alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Showing Alert Message
            alertDialog.show();
        }
        return isOk;
    }

}
