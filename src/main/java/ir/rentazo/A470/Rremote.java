/*
 * Sends a command for the remote picked in a spinner, by SMS to the active device, once the user
 * confirms and the shared gap check passes. onCreate fills the spinner from the remoteNum array,
 * onbtnRemoveClick builds the command, Send puts in the password and shows the dialog, and
 * CheckTime guards the actual send.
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

public class Rremote extends AppCompatActivity {
    /**
     * Set in Send and read by the Yes handler. They are static, so a later Send before the dialog
     * is answered replaces them.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_rremote );

        Spinner spn = (Spinner) findViewById( R.id.spnNum);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( this, R.array.remoteNum,
                android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item );
        spn.setAdapter(adapter);

    }

    /**
     * Positions 0 to 8 become the numbers 1 to 9, and any later position sends the letter A
     * instead. Example: the first item gives "*RRpass1", which goes out as "*RR", the password,
     * then "1". With nothing selected the position is -1, which passes the test and sends 0.
     */
    public void onbtnRemoveClick(View v){
        int Num = ((Spinner)(findViewById(R.id.spnNum))).getSelectedItemPosition();
        if(Num < 9 )
        {
            Num = Num + 1;
            Send("*RRpass" + Num);
        }
        else
        Send("*RRpassA" );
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
        // The text goes out only from Yes and only if CheckTime allows it. With no sent or
        // delivery intents, the toast confirms hand-off to SmsManager, not delivery.
        alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                try{

                    if(!CheckTime()) return;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);


                    Toast.makeText( getApplicationContext(),"پیام ارسال شد", Toast.LENGTH_LONG ).show();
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
     * Same gate and same SMSdate key as in PhonesActivity: a send is allowed once now plus one
     * second passes the stored time, and success stores now plus 25 seconds, so the next send is
     * allowed from about 24 seconds later.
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
