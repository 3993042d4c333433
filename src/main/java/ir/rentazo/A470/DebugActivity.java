/*
 * Shows the text returned by mshDevice.getAll(). Entering "all" refreshes it, and any other
 * entered text is run through SmsReceiver.getPersianText with its result shown.
 */
package ir.rentazo.A470;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class DebugActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ((EditText)findViewById(R.id.edtOutput)).setText(mshDevice.getAll());
    }

    public void btnclick(View v)
    {
        String txt = ((EditText)findViewById(R.id.edtInput)).getText().toString();
        // Only the exact lowercase word "all" refreshes the dump. Everything else, including empty
        // input, is passed on with a null third argument.
        if(txt.equals("all"))
        {
            ((EditText)findViewById(R.id.edtOutput)).setText(mshDevice.getAll());
        }
        else {
            ((EditText)findViewById(R.id.edtOutput)).setText(SmsReceiver.getPersianText(txt, getApplicationContext(), null));
        }
    }

}
