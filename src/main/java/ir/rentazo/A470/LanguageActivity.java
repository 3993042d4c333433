/*
 * Lets the user switch the device's language by SMS and marks which one is current. refresh picks
 * a pair of images from the stored "language" value. Each button records its choice in value and
 * calls Send, which inserts the password, asks for confirmation, checks the shared 25-second gap
 * in CheckTime and sends. The choice is stored and the images are redrawn only after the send call
 * returns without an exception.
 */
package ir.rentazo.A470;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class LanguageActivity extends AppCompatActivity {

    static String phoneNumber;
    static String password;
    static String smsMessage;

    /**
     * Pending choice: the EN button sets 0 and the FA button sets 1; the confirm listener reads it
     * when the user taps yes.
     */
    int value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        refresh();
    }

    private void refresh() {
        int x = mshDevice.getValue("language", 0);
        // Zero selects one image pair; any other stored value selects the other.
        if (x == 0) {
            ((ImageView) findViewById(R.id.imgFarsi)).setImageResource(R.drawable.farsi1);
            ((ImageView) findViewById(R.id.imgEnglidh)).setImageResource(R.drawable.english2);
        } else {
            ((ImageView) findViewById(R.id.imgFarsi)).setImageResource(R.drawable.farsi2);
            ((ImageView) findViewById(R.id.imgEnglidh)).setImageResource(R.drawable.english1);
        }
    }

    public void onbtnEnClick(View view) {

        value = 0;
        Send("*LSpassEN");
    }

    public void onbtnFaClick(View view) {
        value = 1;
        Send("*LSpassFA");
    }

    public void Send(String command) {
        String confirm = "آیا پیامک ارسال شود؟";
        Send(command, confirm);
    }

    public void Send(String command, String confirm) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // With password 1234, "*LSpassEN" becomes "*LS1234EN"; only the first "pass" is replaced,
        // and quoteReplacement keeps "$" or "\" literal.
        smsMessage = command.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        aDialog.setTitle("تاییدیه");
        aDialog.setMessage(confirm);
        aDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    if (!CheckTime()) return;
                    SmsManager.getDefault().
                            sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(),
                            "پیام ارسال شد", Toast.LENGTH_LONG).show();
                    // Reached only after sendTextMessage returns, so a refused or failed send
                    // leaves the stored and shown language unchanged.
                    mshDevice.putValue("language", value);
                    refresh();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(),
                            "پیامک قابل ارسال نیست", Toast.LENGTH_LONG).show();
                }
            }
        });
        aDialog.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        aDialog.show();
    }

    boolean CheckTime() {
        Date dtcurrent, dtSMS;
        // Same gap rule as in InStatusActivity, on the same "SMSdate" key. The extra second lets a
        // first call with nothing stored pass, and after a send at t the next one is allowed once
        // now+1000 is past t+25000.
        dtcurrent = new Date(System.currentTimeMillis() + 1000L);
        dtSMS = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean tt = dtcurrent.after(dtSMS);
        if (tt)
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + (25 * 1000L));
        else {
            AlertDialog.Builder aBox = new AlertDialog.Builder(this);
            aBox.setTitle("خطا");
            aBox.setMessage("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد");
            aBox.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            aBox.show();
        }
        return tt;
    }

}
