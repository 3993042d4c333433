/*
 * Edits the text the device uses for one of seven keys (MA and Z1 to Z6) and sends it by SMS.
 * Choosing a spinner entry calls Set(int), which loads the stored or default text for that key,
 * sets maxLength and trims the input to fit. A TextWatcher keeps the remaining-characters counter
 * in step with maxLength. onbtnSendClick builds "*KEYpass<text>", and Send swaps in the password,
 * keeps the message in static fields and asks for confirmation. CheckTime then enforces the shared
 * "SMSdate" spacing before SmsManager sends.
 */
package ir.rentazo.A470;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.regex.Matcher;

public class EnSmsTextActivity extends AppCompatActivity {
    static String smsMessage;
    static String phoneNumber;
    static String password;
    /**
     * These hold the key without its star and the entered text from the last press of the send
     * button.
     */
    static String name;
    static String value;
    /**
     * Set by Set(int) and read by the TextWatcher, so the counter uses the limit of the current
     * selection. It is 0 until Set(int) first runs.
     */
    int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_sms_text);
        init();
    }

    private void init() {
        try {
            Spinner spnEnSmsTxt = ((Spinner) findViewById(R.id.spnEnsmsText));
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.EnSmsTXT, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnEnSmsTxt.setAdapter(adapter);
            spnEnSmsTxt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Spinner spnEnSmsTxt = ((Spinner) findViewById(R.id.spnEnsmsText));
                    // Reads the position back from the spinner instead of using the callback's
                    // argument; both refer to the same selection.
                    int position1 = spnEnSmsTxt.getSelectedItemPosition();
                    Set(position1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        ((EditText) findViewById(R.id.txtText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = ((EditText) findViewById(R.id.txtText)).getText().toString();
                // Shows the room left; for example, 4 characters typed under a limit of 10 shows
                // "6/10".
                int count2 = maxLength - newText.length();
                ((TextView) findViewById(R.id.txtCount)).setText(count2 + "/" + maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void Set(int position) {
        String key = "";
        String defText = "";
        // Z1 to Z6 keep the default limit of 10, and only MA raises it to 40. A position outside 0
        // to 6 leaves the key and default text empty.
        maxLength = 10;
        switch (position) {
            case 0:
                key = "MA";
                defText = "آژیر دزدگیر";
                maxLength = 40;
                break;
            case 1:
                key = "Z1";
                defText = "زون1";
                break;
            case 2:
                key = "Z2";
                defText = "زون2";
                break;
            case 3:
                key = "Z3";
                defText = "زون3";
                break;
            case 4:
                key = "Z4";
                defText = "زون4";
                break;
            case 5:
                key = "Z5";
                defText = "زون5";
                break;
            case 6:
                key = "Z6";
                defText = "زون6";
                break;
        }
        // Shows the stored text for the key, or the built-in default when nothing is stored.
        String value = mshDevice.getValue(key, defText);
        InputFilter[] fArray = new InputFilter[1];
        // The filter caps further typing but does not shorten text already in the field, which is
        // why the next lines trim it.
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        ((EditText) findViewById(R.id.txtText)).setFilters(fArray);

        ((TextView) findViewById(R.id.txtCurrent)).setText(value);

        // Trim the entered text to the new maximum length
        EditText txt = ((EditText) findViewById(R.id.txtText));
        String newText = txt.getText().toString();
        if (newText.length() > maxLength) {
            // For example, switching from MA with 25 characters typed to Z1 keeps the first 10 and
            // shows "0/10".
            newText = newText.substring(0, maxLength);
        }
        // Setting the text also fires the TextWatcher, which recomputes the same counter.
        txt.setText(newText);
        int count = maxLength - newText.length();
        ((TextView) findViewById(R.id.txtCount)).setText(count + "/" + maxLength);
    }

    public void onbtnSendClick(View v) {
        Spinner spnEnSmsTxt = ((Spinner) findViewById(R.id.spnEnsmsText));
        int position = spnEnSmsTxt.getSelectedItemPosition();
        String sms = "";
        switch (position) {
            case 0:
                sms = "*MA";
                break;
            case 1:
                sms = "*Z1";
                break;
            case 2:
                sms = "*Z2";
                break;
            case 3:
                sms = "*Z3";
                break;
            case 4:
                sms = "*Z4";
                break;
            case 5:
                sms = "*Z5";
                break;
            case 6:
                sms = "*Z6";
                break;
        }

        // Drops the leading star, so "*Z3" gives the name "Z3".
        name = sms.substring(1);
        value = ((EditText) findViewById(R.id.txtText)).getText().toString();
        // Inserts "pass" between the key and the text, so Send replaces this occurrence. With
        // password 1234 and text hello, "*Z3passhello" becomes "*Z31234hello". A "pass" typed into
        // the text is never reached, because replaceFirst stops at the first match.
        Send(sms + "pass" + value, "آیا پیامک ها ارسال شود؟");
    }

    void Save(String key, String newText) {
        mshDevice.putValue(key, newText);
    }

    /**
     * Shows the stored text for the key, or empty text when nothing is stored, without touching
     * maxLength or the input.
     */
    void Set(String key) {
        String value = mshDevice.getValue(key, "");
        ((TextView) findViewById(R.id.txtCurrent)).setText(value);
    }


    public void Send(String smsMessage) {
        Send(smsMessage, "آیا پیامک ارسال شود؟");
    }

    public void Send(String smsMessage, String msg) {
        this.phoneNumber = mshDevice.getActiveDeviceNumber();
        this.password = mshDevice.getActiveDevicePassword();
        // quoteReplacement keeps any "$" or "\" in the password literal instead of treating it as
        // a group reference.
        this.smsMessage = smsMessage.replaceFirst("pass", Matcher.quoteReplacement(password));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("تاییدیه");

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        alertDialog.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (!CheckTime())
                        return;

                    SmsManager smsManager = SmsManager.getDefault();
                    // Sends whatever the static field holds at click time, which is the message
                    // from the latest Send call.
                    smsManager.sendTextMessage(phoneNumber, null, EnSmsTextActivity.smsMessage, null, null);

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
        // A send is allowed once now plus one second is after SMSdate, which defaults to now. Each
        // send moves SMSdate 25 seconds ahead, so a send at 0 blocks others until just after 24
        // seconds.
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
