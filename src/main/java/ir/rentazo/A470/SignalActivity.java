/*
 * Shows the device's last reported signal strength as one of six bar images, together with the
 * time of that report, both read from mshDevice storage. A Timer redraws the screen every 10 s so
 * newly stored values appear while the screen is open. The update button sends an "AN" command to
 * the device by SMS through Send and CheckTime. These work like SettingsActivity's and share its
 * "SMSdate" throttle.
 */
package ir.rentazo.A470;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class SignalActivity extends AppCompatActivity {

    /**
     * Created in TimerStart and cancelled in onDestroy.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Built on the main thread when the activity is created, so posts made from the timer thread
     * run on the UI thread.
     */
    final Handler handler = new Handler();

    /**
     * Set by Send and read later by its confirm callback.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal);

        init();
    }

    void init() {

        Set();
        TimerStart();
    }

    /**
     * The wait text appears before the user confirms. Set overwrites it on the next timer tick,
     * within 10 s.
     */
    public void onbtnSignalUpdateClick(View view) {
        Send("*ANpass");
        ((TextView) findViewById(R.id.txtDate)).setText("لطفا منتظر بمانید...");
    }

    /**
     * Maps the stored signal value to an image using strict greater-than thresholds. A value of 0f
     * is passed as the fallback, and it falls through to s0.
     */
    void Set() {

        Float signal = mshDevice.getValue("Signal", 0f);

        String date = mshDevice.getValue("SignalDate", "");
        ImageView IMG = (ImageView) findViewById(R.id.imgSignal);

        // Boundaries go to the lower image: 18 shows s4, 16 shows s4, 11 shows s2, and 5 shows s0.
        if (signal > 18) {
            IMG.setImageResource(R.drawable.s5);
        }
        else if (signal > 15) {
            IMG.setImageResource(R.drawable.s4);
        }
        else if (signal > 13) {
            IMG.setImageResource(R.drawable.s3);
        }
        else if (signal > 10) {
            IMG.setImageResource(R.drawable.s2);
        }
        else if (signal > 5) {
            IMG.setImageResource(R.drawable.s1);
        }
        else {
            IMG.setImageResource(R.drawable.s0);
        }
        ((TextView) findViewById(R.id.txtDate)).setText("آخرین بروز رسانی : " +date );
    }

    public void Send(String msg) {
        Send(msg, "آیا پیامک ارسال شود؟");
    }

    /**
     * Fills the device password into the first "pass" and asks for confirmation before sending, as
     * in SettingsActivity.
     */
    public void Send(String msg, String message) {
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        smsMessage = msg.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("تاییدیه");

        // set dialog message
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {

                    if (!CheckTime()) return;

                    SmsManager smsManager = SmsManager.getDefault();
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
     * Reads and writes the same "SMSdate" key as SettingsActivity, so a send from either screen
     * starts the 25 s wait for both.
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

    //region Timer
    private void TimerStart() {

        try {
            timer = new Timer();
            // TimerTask runs on the Timer's own thread, which must not touch views, so Set is
            // handed to the handler.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Set();
                        }
                    });
                }
            };
            // First run comes 10 s after start, then every 10 s after that.
            timer.schedule(timerTask, 10000, 10000);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh thread, which would otherwise keep redrawing the closed screen.
        timer.cancel();
        super.onDestroy();
    }
    //endregion
}
