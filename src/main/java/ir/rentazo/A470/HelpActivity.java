package ir.rentazo.A470;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows a short help text on what each screen of the menu does.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
