/*
 * Shows the state of four inputs and lets the user text a status request to the active device. On
 * creation Set fills the four labels from stored values, and TimerStart repeats that every 10
 * seconds by posting each refresh back to the main thread through handler; onDestroy cancels the
 * timer. The button goes through Send, which builds the message and asks for confirmation. On
 * approval, CheckTime must pass before the text goes to SmsManager. CheckTime uses the same
 * "SMSdate" key as LanguageActivity, so the 25-second wait spans both screens.
 */
package ir.rentazo.A470;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class InStatusActivity extends AppCompatActivity {

    Timer timer;
    TimerTask timerTask;

    /**
     * Created along with the activity on the main thread, so runnables posted to it run where
     * views may be touched.
     */
    final Handler handler = new Handler();

    /**
     * Static, so every instance shares them; Send overwrites them and the confirm listener reads
     * them only when the user taps yes.
     */
    static String phoneNumber;
    static String password;
    static String smsMessage;

    static String name;
    static String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_status);
        init();
    }

    void init() {
        Set();
        TimerStart();
    }

    /**
     * Each label falls back to the same default text when nothing is stored under its key; the
     * timer calls this again so the labels follow changes to the stored values.
     */
    void Set() {
        String in1name = mshDevice.getValue("in1", "بسته");
        String in2name = mshDevice.getValue("in2", "بسته");
        String in3name = mshDevice.getValue("in3", "بسته");
        String in4name = mshDevice.getValue("in4", "بسته");
        ((TextView) findViewById(R.id.txtIn1)).setText(in1name);
        ((TextView) findViewById(R.id.txtIn2)).setText(in2name);
        ((TextView) findViewById(R.id.txtIn3)).setText(in3name);
        ((TextView) findViewById(R.id.txtIn4)).setText(in4name);
    }

    public void onbtnInStatusClick(View view) {
        name = "in";
        value = "";
        Send("*CZpass");
    }

    public void Send(String command) {
        String confirm = "آیا پیامک ارسال شود؟";
        Send(command, confirm);
    }

    public void Send(String command, String confirm) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced, and quoteReplacement keeps any "$" or "\" in the
        // password literal; with password 1234, "*CZpass" becomes "*CZ1234".
        smsMessage = command.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        aDialog.setTitle("تاییدیه");
        aDialog.setMessage(confirm);
        aDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // When the wait has not elapsed, CheckTime has already shown its own dialog,
                    // so nothing more is sent or shown here.
                    if (!CheckTime()) return;
                    SmsManager.getDefault().
                            sendTextMessage(phoneNumber, null, smsMessage, null, null);
                    Toast.makeText(getApplicationContext(),
                            "پیام ارسال شد", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    // Any exception thrown while sending lands here and only produces a failure
                    // toast.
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
        // The extra second lets the first call pass: with nothing stored, the default is a fresh
        // currentTimeMillis, and now+1000 is after it even if the clock ticked between the two
        // reads.
        dtcurrent = new Date(System.currentTimeMillis() + 1000L);
        dtSMS = new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis()));
        // After a send at t, SMSdate holds t+25000; at t+10000 the check compares t+11000 with
        // t+25000 and fails, while at t+24500 it compares t+25500 and passes. The stamp is written
        // before the caller sends, so a send that then throws still starts the wait.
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

    private void TimerStart() {
        try {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the timer's background thread, so the view update is
                    // handed to handler instead of calling Set directly.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Set();
                        }
                    });
                }
            };
            // First refresh after 10 seconds, then every 10 seconds until the timer is cancelled.
            timer.schedule(timerTask, 10000, 10000);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh thread, which would otherwise keep redrawing the closed screen.
        timer.cancel();
        super.onDestroy();
    }

}
