/*
 * Drives a charge screen with two operator panels. Tapping either logo shows its panel, swaps both
 * logo images and stores which one was chosen under "Charge". Button handlers build command
 * templates containing "pass" and pass them to Send, which fills in the active device's password,
 * keeps the number and message in static fields and asks for confirmation. On yes, CheckTime
 * enforces the shared "SMSdate" spacing before SmsManager sends. Set shows the stored "ChargeDate"
 * and "ChargeTXT" values.
 */
package ir.rentazo.A470;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class ChargeActivity extends AppCompatActivity {
    static String smsMessage;
    static String phoneNumber;
    static String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        Set();
    }

    /**
     * Both values default to empty text, so before anything is stored the view shows only the date
     * label and an empty line. Any exception is shown as a toast with its message.
     */
    public void Set(){
        try{

            String ChargeTXT = mshDevice.getValue("ChargeTXT", "");
            String ChargeDate = "آخرین بروزرسانی: " + mshDevice.getValue("ChargeDate", "");
            ((TextView) findViewById(R.id.txtCharge)).setText(ChargeDate + "\n" + ChargeTXT);
        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    public void onimgbtnIrancellClick(View v){
        ((LinearLayout)findViewById(R.id.llIrancell)).setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.llMci)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.imgbtnIrancell)).setImageResource(R.drawable.mtn2);
        ((ImageView)findViewById(R.id.imgbtnMci)).setImageResource(R.drawable.mci1);

        // Stores 1 for the first panel and 2 for the second under the "Charge" key.
        Save(1);
    }

    public void onimgbtnMciClick(View v){
        ((LinearLayout)findViewById(R.id.llIrancell)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.llMci)).setVisibility(View.VISIBLE);

        ((ImageView)findViewById(R.id.imgbtnIrancell)).setImageResource(R.drawable.mtn1);
        ((ImageView)findViewById(R.id.imgbtnMci)).setImageResource(R.drawable.mci2);

        Save(2);
    }

    public void onbtnIrancellClick(View v){
        // The waiting text is set as soon as Send returns, which is when the dialog appears rather
        // than when the message goes out. It therefore appears even if the user answers no.
        Send("*CHpass07*141*1#");
        ((TextView)findViewById(R.id.txtCharge)).setText("لطفا منتظر بمانید ...");
    }

    public void onbtnMciClick(View v){
        Send("*CHpass08*140*11#");
        ((TextView)findViewById(R.id.txtCharge)).setText("لطفا منتظر بمانید ...");
    }

    public void onbtnChargeIrancellClick(View v){
        String irancellNumber = ((EditText)findViewById(R.id.txtIrancell)).getText().toString();
        Send("*CHpass22*141*" + irancellNumber + "#");
    }
    public void onbtnChargeMciClick(View v){
        String mciNumber = ((EditText)findViewById(R.id.txtMci)).getText().toString();
        // A 13-character entry selects code 20 and anything else selects code 22. For example, a
        // 13-character number N gives "*CHpass20*140*#N#" before the password is substituted.
        if(mciNumber.length()==13)
            Send("*CHpass20*140*#" + mciNumber + "#");
        else
            Send("*CHpass22*140*#" + mciNumber + "#");
    }

    public void onbtnReportIrancell(View v){
        Send("*CSpass07*140*11#");
    }

    public void onbtnReportMCI(View v){
        Send("*CSpass08*140*11#");
    }

    void Save(int value){
        mshDevice.putValue("Charge", value);
    }
    public void Send(String smsMessage)
    {
        Send(smsMessage, "آیا پیامک ارسال شود؟");
    }

    public void Send(String smsMessage, String msg)
    {
        this.phoneNumber = mshDevice.getActiveDeviceNumber();
        this.password=mshDevice.getActiveDevicePassword();
        // Replaces only the first "pass", and quoteReplacement keeps any "$" or "\" in the
        // password literal.
        this.smsMessage=smsMessage.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try
                {
                    if(!CheckTime())
                        return;

                    SmsManager smsManager = SmsManager.getDefault();
                    // Reads the static field when the button is clicked, so it sends the message
                    // from the latest Send call.
                    smsManager.sendTextMessage(phoneNumber, null, ChargeActivity.smsMessage, null, null);

                    Toast.makeText(getApplicationContext(),"پیام ارسال شد",Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(),"پیامک قابل ارسال نیست",Toast.LENGTH_LONG).show();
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

    boolean CheckTime()
    {
        // Passes when now plus one second is after the stored SMSdate, which defaults to now, so a
        // first send passes. Each send pushes SMSdate 25 seconds ahead, so the next one is refused
        // for about 24 seconds.
        boolean isOk= (new java.sql.Date(System.currentTimeMillis()+1000) ).after(new Date(mshDevice.getValue("SMSdate", System.currentTimeMillis())));
        if(isOk){
            mshDevice.putValue("SMSdate", System.currentTimeMillis() + 25 * 1000);
            // Also records ChargeSMSdate one minute ahead, alongside the 25-second SMSdate used by
            // the check above.
            mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 60 * 1000);
        }
        else{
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
