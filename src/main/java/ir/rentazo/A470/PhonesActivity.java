/*
 * Shows three tabs of stored numbers (SMS, GSM, phone) and turns the user's choices into short
 * command texts. Each text goes by SMS to the active device after a confirmation dialog and a rate
 * check. init wires the three tab buttons, fills the tables and starts a Timer. Each tab click
 * swaps the spinner items, the visible table and the icons, and records the tab in selectedTab,
 * which onbtnSendClick later turns into a command prefix. setNumbers rebuilds all three tables
 * from values read through mshDevice, and the timer reruns it on the UI thread every 10 seconds
 * until onDestroy cancels it.
 */
package ir.rentazo.A470;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

public class PhonesActivity extends AppCompatActivity {
    /**
     * Set by Send and read later by the dialog's Yes handler. They are static, so every instance
     * shares them, and a second Send before the first dialog is answered replaces the number,
     * password and text that will go out.
     */
    static String phoneNumber;
    static String smsMessage;
    static String password;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there; the timer thread reaches the views only through it.
     */
    final Handler handler = new Handler();
    /**
     * View id of the chosen tab button (btnSMS, btnGSM or btnPhone). It stays 0 until a tab
     * listener runs, and with 0 onbtnSendClick builds a message with no prefix.
     */
    static int selectedTab;
    /**
     * Both are created in TimerStart; onDestroy calls timer.cancel().
     */
    Timer timer;
    TimerTask timerTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_phones );

        init();
    }

    private void init() {
        try {
            ImageView btnSMS = (ImageView)findViewById( R.id.btnSMS);
            // Each tab listener loads its own spinner entries, shows only its own table and sets
            // the chosen tab's icon to its "2" drawable and the other two to their "1" drawables.
            btnSMS.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSpinner( R.array.smsNum);
                    setTables( R.id.tblSMS);
                    selectedTab = R.id.btnSMS;
                    ((ImageView)findViewById(R.id.btnSMS)).setImageResource(R.drawable.sms2);
                    ((ImageView)findViewById(R.id.btnGSM)).setImageResource(R.drawable.gsm1);
                    ((ImageView)findViewById(R.id.btnPhone)).setImageResource(R.drawable.phone1);
                }
            } );
            ImageView btnGSM = (ImageView)findViewById( R.id.btnGSM);
            btnGSM.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSpinner( R.array.gsmNum);
                    setTables( R.id.tblGSM);
                    selectedTab = R.id.btnGSM;
                    ((ImageView)findViewById(R.id.btnSMS)).setImageResource(R.drawable.sms1);
                    ((ImageView)findViewById(R.id.btnGSM)).setImageResource(R.drawable.gsm2);
                    ((ImageView)findViewById(R.id.btnPhone)).setImageResource(R.drawable.phone1);
                }
            } );
            ImageView btnPhone = (ImageView)findViewById( R.id.btnPhone);
            btnPhone.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSpinner( R.array.phoneNum);
                    setTables( R.id.tblPhone);
                    selectedTab = R.id.btnPhone;
                    ((ImageView)findViewById(R.id.btnSMS)).setImageResource(R.drawable.sms1);
                    ((ImageView)findViewById(R.id.btnGSM)).setImageResource(R.drawable.gsm1);
                    ((ImageView)findViewById(R.id.btnPhone)).setImageResource(R.drawable.phone2);
                }
            } );

            // The tables are filled before the first tab click, so the table that becomes visible
            // already has its ten rows.
            setNumbers();

            // Running the SMS listener here selects the first tab and sets selectedTab before any
            // send can happen.
            btnSMS.performClick();
        } catch (Exception ex) {
            Toast.makeText( getApplicationContext(),ex.getMessage(), Toast.LENGTH_LONG ).show();
        }
        // This sits outside the try, so the refresh timer still starts if wiring the views threw.
        TimerStart();
    }

    /**
     * Builds a command from the tab prefix, the zero-based spinner position and the typed number,
     * then asks for confirmation through Send. Example: on the GSM tab, the third spinner item and
     * the number 123 give "*GApass2123", and Send swaps "pass" for the stored password.
     */
    public void onbtnSendClick(View v){

        String tabCode = "";

        switch (selectedTab) {
            case R.id.btnSMS:
                tabCode = "SA";
                break;
            case R.id.btnGSM:
                tabCode = "GA";
                break;
            case R.id.btnPhone:
                tabCode = "LA";
                break;
        }

        // With no selection the position is -1, and the text becomes "-1".
        String strIndx = ((Spinner)(findViewById(R.id.spnNum))).getSelectedItemPosition() + "";
        String strNum = ((EditText)findViewById(R.id.txtNumber)).getText().toString();

        Send("*" + tabCode + "pass" + strIndx + strNum );

        // Send only shows the dialog and returns at once, so this redraw uses the stored values as
        // they already are, not anything from this command.
        setNumbers();
    }

    /**
     * Replaces the date label with a wait message. The next setNumbers call, from the timer or a
     * send, writes the stored date back.
     */
    public void onbtnNumsStatusClick(View v){

        Send("*CApass" );

        ((TextView)findViewById(R.id.txtDate)).setText("لطفا منتظر بمانید...");
    }

    /**
     * tabID must be tblSMS, tblGSM or tblPhone. All three are hidden first, so exactly one stays
     * visible.
     */
    public void setTables(int tabID){
        ((TableLayout)findViewById(R.id.tblSMS)).setVisibility(View.GONE);
        ((TableLayout)findViewById(R.id.tblGSM)).setVisibility(View.GONE);
        ((TableLayout)findViewById(R.id.tblPhone)).setVisibility(View.GONE);

        ((TableLayout)findViewById(tabID)).setVisibility(View.VISIBLE);
    }

    /**
     * spraId is a string-array resource, and each call builds a new adapter that replaces the
     * spinner's items.
     */
    public void setSpinner(int spraId){
        Spinner spn = (Spinner)findViewById( R.id.spnNum);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( this, spraId,
                android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spn.setAdapter(adapter);
    }


    /**
     * Redraws the date label and the three tables from values read through mshDevice under
     * PhoneDate, SA0–SA9, GA0–GA9 and LA0–LA9. Each row holds the stored value, then its label.
     * The labels run 0–9 for SMS, and the literal prefixes 1 and 2 make them 10–19 for GSM and
     * 20–29 for phone.
     */
    public void setNumbers() {

        String strDate = mshDevice.getValue("PhoneDate", "");
        ((TextView)findViewById(R.id.txtDate)).setText("آخرین بروز رسانی : " + strDate);


        TableLayout tblSMS = (TableLayout)findViewById( R.id.tblSMS);

        // One LayoutParams object with 20-pixel margins on every side is shared by all thirty
        // rows.
        android.widget.TableLayout.LayoutParams tlp = new android.widget.TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.MATCH_PARENT,  android.widget.TableLayout.LayoutParams.WRAP_CONTENT);
        tlp.setMargins(20, 20, 20, 20);

        // Clearing first keeps repeated calls, such as the timer's every 10 seconds, from stacking
        // extra rows.
        tblSMS.removeAllViewsInLayout();
        for(int i = 0; i<10; i++){
            String s =  mshDevice.getValue("SA" + i, "");

            TableRow tableRow = new TableRow(getApplicationContext());

            TextView txt = new TextView(getApplicationContext());
            txt.setText(s);
            txt.setTextAppearance(getApplicationContext(), R.style.myText);
            tableRow.addView(txt);

            TextView txt1 = new TextView(getApplicationContext());
            txt1.setText("شماره " + i + ": ");
            txt1.setTextAppearance(getApplicationContext(), R.style.myText);
            tableRow.addView(txt1);
            tableRow.setLayoutParams(tlp);

            tblSMS.addView(tableRow);
            tableRow.setGravity( Gravity.RIGHT);
        }

        TableLayout tblGSM = (TableLayout)findViewById( R.id.tblGSM);

        tblGSM.removeAllViewsInLayout();
        for(int i = 0; i<10; i++){
            String s =  mshDevice.getValue("GA" + i, "");

            TableRow tableRow = new TableRow(getApplicationContext());

            TextView txt = new TextView(getApplicationContext());
            txt.setText(s);
            txt.setTextAppearance(getApplicationContext(), R.style.myText);
            tableRow.addView(txt);

            TextView txt1 = new TextView(getApplicationContext());
            txt1.setText("شماره " + "1" + i + ": ");
            txt1.setTextAppearance(getApplicationContext(), R.style.myText);
            tableRow.addView(txt1);
            tableRow.setLayoutParams(tlp);

            tblGSM.addView(tableRow);
            tableRow.setGravity( Gravity.RIGHT);
        }


        TableLayout tblPhone = (TableLayout)findViewById( R.id.tblPhone);

        tblPhone.removeAllViewsInLayout();
        for(int i = 0; i<10; i++){
            String s =  mshDevice.getValue("LA" + i, "");

            TableRow tableRow = new TableRow(getApplicationContext());

            TextView txt = new TextView(getApplicationContext());
            txt.setText(s);
            txt.setTextAppearance(getApplicationContext(), R.style.myText);
            tableRow.addView(txt);

            TextView txt1 = new TextView(getApplicationContext());
            txt1.setText("شماره " + "2" + i + ": ");
            txt1.setTextAppearance(getApplicationContext(), R.style.myText);
            tableRow.addView(txt1);
            tableRow.setLayoutParams(tlp);
            tblPhone.addView(tableRow);
            tableRow.setGravity( Gravity.RIGHT);
        }
    }

    /**
     * The one-argument form uses the standard confirmation caption.
     */
    public void Send(String message){  Send(message,"آیا پیامک ارسال شود؟"); }
    public void Send(String message, String caption){

        // The number and password are read again on every call rather than cached.
        phoneNumber = mshDevice.getActiveDeviceNumber();
        password = mshDevice.getActiveDevicePassword();
        // Only the first "pass" is replaced. In every template here that is the one before any
        // user text, so a typed number containing "pass" stays as typed. quoteReplacement keeps $
        // and \ in the password from being read as group references.
        smsMessage = message.replaceFirst( "pass", Matcher.quoteReplacement(password) );

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle( "تاییدیه" );

        alert.setMessage(caption );
        // The SMS is sent only from Yes and only if CheckTime passes. sendTextMessage gets no sent
        // or delivery intents, so the success toast means the text reached SmsManager, not that it
        // arrived.
        alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try
                {
                    if(!CheckTime()) return;

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNumber, null, smsMessage, null, null);

                    Toast.makeText( getApplicationContext(),"پیام ارسال شد", Toast.LENGTH_LONG ).show();
                } catch (Exception ex) {
                    // Any exception from getting SmsManager or sending ends here with a general
                    // failure toast.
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
     * Allows a send only if now plus one second is after the SMSdate value read through mshDevice,
     * whose second argument is the current time. On success it stores now plus 25 seconds.
     * Example: a send at t=0 stores 25000 ms; at t=20000, 21000 is not after 25000, so the error
     * dialog shows; at t=24500, 25500 is after 25000, so the send goes ahead. Rremote and
     * SecretReportActivity use the same key.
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
            // The error dialog's button does nothing, and the false return makes the caller stop
            // without sending.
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

    /**
     * java.util.Timer runs the task on its own thread, so the task only posts setNumbers to
     * handler instead of touching views itself. The first run comes after 10 seconds, then every
     * 10 seconds.
     */
    private void TimerStart() {
        try {
            timer = new Timer();

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post( new Runnable() {
                        public void run() {
                            setNumbers();
                        }
                    } );
                }
            };

            timer.schedule(timerTask, 10000, 10000); //delay
        } catch (Exception ex) {
            Toast.makeText( getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh thread, which would otherwise keep redrawing the closed screen.
        timer.cancel();
        super.onDestroy();
    }

}
