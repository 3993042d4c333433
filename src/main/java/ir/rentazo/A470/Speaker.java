/*
 * Lets the user switch a remote unit's speaker on or off by text message, and shows the last
 * confirmed state as a pair of images. Either button first sets value, then Send puts the password
 * into the command and opens a confirmation dialog. On confirm, CheckTime enforces a gap between
 * sends and SmsManager sends the text. Only after that is value stored under "speaker" for the
 * active device and refresh redraws the images.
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

public class Speaker extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker);
        // Draws the images from the stored state rather than from any button, so the screen
        // reflects the last send that went through.
        refresh();
    }

    private void refresh() {
        // Any stored value other than 0 shows the second image set. 0 is also the default when the
        // active device has never stored one.
        if (mshDevice.getValue("speaker",0) == 0) {
            ((ImageView) findViewById(R.id.imgSpeaker)).setImageResource(R.drawable.speaker1);
            ((ImageView) findViewById(R.id.imgNSpeaker)).setImageResource(R.drawable.nspeaker2);
        } else {
            ((ImageView) findViewById(R.id.imgSpeaker)).setImageResource(R.drawable.speaker2);
            ((ImageView) findViewById(R.id.imgNSpeaker)).setImageResource(R.drawable.nspeaker1);
        }

    }

    /**
     * These are static, so all instances share them. Send fills them before the dialog opens and
     * the confirm listener reads them later, so they hold whatever the most recent Send call set.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;
    /**
     * Pending state, written to storage only after a send succeeds. 0 goes with the OFF command
     * and 1 with the ON command.
     */
    int value =0;
    public void onbtnNOKClick(View view) {
        value =0;
        Send("*SCpassOFF");

    }

    public void onbtnOKClick(View view) {
        value =1;
        Send("*SCpassON");
    }

    public void Send(final String msg) {
        Send(msg, "\u0622\u06CC\u0627 \u067E\u06CC\u0627\u0645\u06A9 \u0627\u0631\u0633\u0627\u0644 \u0634\u0648\u062F\u061F");
    }

    public void Send(final String msg, String caption)  {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        // replaceFirst takes a regex, but "pass" has no metacharacters, and quoteReplacement keeps
        // any $ or \ in the password literal. With password 1234, "*SCpassON" becomes "*SC1234ON".
        smsMessage = msg.replaceFirst("pass", Matcher.quoteReplacement(password = mshDevice.getActiveDevicePassword()));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u062A\u0627\u06CC\u06CC\u062F\u06CC\u0647");
        builder.setMessage(caption);
        builder.setPositiveButton("\u0628\u0644\u0647", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Returning here leaves "speaker" unchanged, so a refused send does not flip
                    // the images.
                    if (!CheckTime())
                        return;
                    SmsManager smsman = SmsManager.getDefault();
                    // No sent or delivery intents are passed, so the code goes on once the call
                    // returns, without knowing whether the message arrived.
                    smsman.sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(), "\u067E\u06CC\u0627\u0645 \u0627\u0631\u0633\u0627\u0644 \u0634\u062F", Toast.LENGTH_LONG).show();
                    mshDevice.putValue("speaker",value);
                    refresh();
                } catch (Exception err) {
                    Toast.makeText(getApplicationContext(), "\u067E\u06CC\u0627\u0645\u06A9 \u0642\u0627\u0628\u0644 \u0627\u0631\u0633\u0627\u0644 \u0646\u06CC\u0633\u062A", Toast.LENGTH_LONG).show();
                }

            }
        });

        builder.setNegativeButton("\u062E\u06CC\u0631", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();


    }
    boolean CheckTime() {
       // The stored SMSdate is the time of the last allowed send plus 25000 ms, and the check
       // passes once now plus 1000 ms is after it, so about 24 seconds must pass. Example: a send
       // at t=0 stores 25000. At t=20000, 21000 is not after 25000, so the send is refused. At
       // t=24001, 25001 is after it, so it passes. With no stored value the default is the current
       // time, which now+1000 passes.
       Date nextDate = new Date(System.currentTimeMillis()+1000);
        // SMSdate goes through mshDevice's per-device prefix, so the gap is tracked per active
        // device and shared with ZoneActivity, which uses the same key. The value must stay a
        // long, because the long overload of getValue is the one picked here.
        Date  prevDate = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        boolean flag = nextDate.after(prevDate);
        if (flag)
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
        else {
            // On refusal a notice dialog is shown and nothing is stored, so the earlier deadline
            // stays in force.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u062E\u0637\u0627");
            builder.setMessage("\u0641\u0627\u0635\u0644\u0647 \u0632\u0645\u0627\u0646\u06CC \u0628\u06cc\u0646 \u062f\u0648 \u067E\u06CC\u0627\u0645 \u0628\u0627\u06CC\u062F \u062D\u062F\u0627\u0642\u0644 25 \u062B\u0627\u0646\u06CC\u0647 \u0628\u0627\u0634\u062F");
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
