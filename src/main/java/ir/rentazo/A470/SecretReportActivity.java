/*
 * Switches one on/off setting on the device by SMS and shows the last state sent with two images.
 * The ON and OFF buttons record the wanted state in value and call Send. Only after the SMS
 * reaches SmsManager is value stored under "secret" and the images redrawn. A cancelled,
 * rate-limited or failed send leaves the stored state and images unchanged.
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

public class SecretReportActivity extends AppCompatActivity {
    /**
     * Set in Send and read by the Yes handler. They are static, so a later Send before the dialog
     * is answered replaces them.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;
    /**
     * The pending state, 1 for ON and 0 for OFF, set by the button handlers and stored only by the
     * Yes handler.
     */
    int value = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_secret_report );
        refresh();
    }
    /**
     * A stored 0 shows the c_on1 and c_off2 pair, and any nonzero value, not only 1, shows c_on2
     * and c_off1.
     */
    private void refresh() {
        int i = mshDevice.getValue("secret", 0);

        if(i == 0) {
            ((ImageView)findViewById(R.id.imgSecretON)).setImageResource(R.drawable.c_on1);
            ((ImageView)findViewById(R.id.imgSecretOFF)).setImageResource(R.drawable.c_off2);
        }
        else{
            ((ImageView)findViewById(R.id.imgSecretON)).setImageResource(R.drawable.c_on2);
            ((ImageView)findViewById(R.id.imgSecretOFF)).setImageResource(R.drawable.c_off1);
        }
    }

    public void onbtnOFFClick(View v){
        value = 0;
        Send("*SRpassOFF");
    }

    public void onbtnONClick(View v){
        value = 1;
        Send("*SRpassON");
    }


    public void Send(String message){  Send(message,"آیا پیامک ارسال شود؟"); }
    public void Send(String message, String caption){

        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced, and quoteReplacement stops $ or \ in the password
        // from being read as a group reference.
        smsMessage = message.replaceFirst( "pass", Matcher.quoteReplacement(password) );

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle( "تاییدیه" );

        alert.setMessage(caption );
        // Sending, saving the state and redrawing all happen only from Yes, and CheckTime can
        // still stop them.
        alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                try{

                    if(!CheckTime()) return;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);


                    Toast.makeText( getApplicationContext(),"پیام ارسال شد", Toast.LENGTH_LONG ).show();

                    // Reached only when CheckTime passed and sendTextMessage returned without
                    // throwing. An exception before this line skips both the save and the redraw.
                    mshDevice.putValue("secret",value);
                    refresh();
                } catch (Exception ex) {
                    Toast.makeText( getApplicationContext(),"پیامک قابل ارسال نیست", Toast.LENGTH_LONG ).show();
                }

            }
        });

        alert.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.show();
    }


    /**
     * Same gate and same SMSdate key as in the other two screens, so a send from any of them
     * starts the 25-second window for all three.
     */
    boolean CheckTime(){
        long CurrentDate = System.currentTimeMillis();
        CurrentDate = CurrentDate + 1000;
        Date c = new Date(CurrentDate);

        long OldDate = mshDevice.getValue("SMSdate",System.currentTimeMillis());
        Date d = new Date(OldDate);
        boolean success = c.after(d);

        if(success) {
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25000);
        }
        else
        {
            AlertDialog.Builder alert = new AlertDialog.Builder( this );
            alert.setTitle( "خطا" );
            alert.setMessage( "فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد" );
            alert.setPositiveButton( "بله", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            } );
            alert.show();
        }
        return success;
    }
}
