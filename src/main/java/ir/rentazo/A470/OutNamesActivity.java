/*
 * Edits the display names of three outputs. init loads each stored name into its field and falls
 * back to a numbered default. The OK button writes the three fields back under the same keys and
 * closes the screen.
 */
package ir.rentazo.A470;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class OutNamesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_names);
        init();
    }

    private void init() {
        String out1name = mshDevice.getValue("out1name", "خروجی 1");
        String out2name = mshDevice.getValue("out2name", "خروجی 2");
        String out3name = mshDevice.getValue("out3name", "خروجی 3");
        ((EditText) findViewById(R.id.txtOut1)).setText(out1name);
        ((EditText) findViewById(R.id.txtOut2)).setText(out2name);
        ((EditText) findViewById(R.id.txtOut3)).setText(out3name);
    }

    public void onbtnOKClick(View view) {
        // Text is saved exactly as typed, with nothing trimmed or checked, so a cleared field is
        // stored as an empty string.
        String out1name = ((EditText) findViewById(R.id.txtOut1)).getText().toString();
        String out2name = ((EditText) findViewById(R.id.txtOut2)).getText().toString();
        String out3name = ((EditText) findViewById(R.id.txtOut3)).getText().toString();
        mshDevice.putValue("out1name", out1name);
        mshDevice.putValue("out2name", out2name);
        mshDevice.putValue("out3name", out3name);
        finish();
    }
}
