/*
 * Lets the user rename ten remotes. Opening the screen shows the stored names in ten text fields,
 * and the OK button writes every field back and closes the screen.
 */
package ir.rentazo.A470;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class RemoteNamesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_remote_names );
        init();
    }

    /**
     * Reads keys remote1name to remote10name through mshDevice, passing the numbered label written
     * here as the second argument, and puts each value into the matching txtRemote field.
     */
    private void init() {
        String s1 = mshDevice.getValue( "remote1name", "ریموت 1" );
        String s2 = mshDevice.getValue( "remote2name", "ریموت 2" );
        String s3 = mshDevice.getValue( "remote3name", "ریموت 3" );
        String s4 = mshDevice.getValue( "remote4name", "ریموت 4" );
        String s5 = mshDevice.getValue( "remote5name", "ریموت 5" );
        String s6 = mshDevice.getValue( "remote6name", "ریموت 6" );
        String s7 = mshDevice.getValue( "remote7name", "ریموت 7" );
        String s8 = mshDevice.getValue( "remote8name", "ریموت 8" );
        String s9 = mshDevice.getValue( "remote9name", "ریموت 9" );
        String s10 = mshDevice.getValue( "remote10name", "ریموت 10" );

        ((EditText)findViewById( R.id.txtRemote1 )).setText(s1);
        ((EditText)findViewById( R.id.txtRemote2 )).setText(s2);
        ((EditText)findViewById( R.id.txtRemote3 )).setText(s3);
        ((EditText)findViewById( R.id.txtRemote4 )).setText(s4);
        ((EditText)findViewById( R.id.txtRemote5 )).setText(s5);
        ((EditText)findViewById( R.id.txtRemote6 )).setText(s6);
        ((EditText)findViewById( R.id.txtRemote7 )).setText(s7);
        ((EditText)findViewById( R.id.txtRemote8 )).setText(s8);
        ((EditText)findViewById( R.id.txtRemote9 )).setText(s9);
        ((EditText)findViewById( R.id.txtRemote10 )).setText(s10);
    }

    /**
     * Saves all ten fields, changed or not, under the same keys init reads. Text is stored as
     * typed, so a cleared field is saved as an empty string. This is the only handler here that
     * writes, so leaving the screen any other way saves nothing.
     */
    public void onbtnOKClick(View v){
        String s1 = ((EditText)findViewById( R.id.txtRemote1 )).getText().toString();
        String s2 = ((EditText)findViewById( R.id.txtRemote2 )).getText().toString();
        String s3 = ((EditText)findViewById( R.id.txtRemote3 )).getText().toString();
        String s4 = ((EditText)findViewById( R.id.txtRemote4 )).getText().toString();
        String s5 = ((EditText)findViewById( R.id.txtRemote5 )).getText().toString();
        String s6 = ((EditText)findViewById( R.id.txtRemote6 )).getText().toString();
        String s7 = ((EditText)findViewById( R.id.txtRemote7 )).getText().toString();
        String s8 = ((EditText)findViewById( R.id.txtRemote8 )).getText().toString();
        String s9 = ((EditText)findViewById( R.id.txtRemote9 )).getText().toString();
        String s10 = ((EditText)findViewById( R.id.txtRemote10 )).getText().toString();

        // These keys must match the ones init reads exactly, or a saved name would not appear on
        // the next visit.
        mshDevice.putValue( "remote1name", s1 );
        mshDevice.putValue( "remote2name", s2 );
        mshDevice.putValue( "remote3name", s3 );
        mshDevice.putValue( "remote4name", s4 );
        mshDevice.putValue( "remote5name", s5 );
        mshDevice.putValue( "remote6name", s6 );
        mshDevice.putValue( "remote7name", s7 );
        mshDevice.putValue( "remote8name", s8 );
        mshDevice.putValue( "remote9name", s9 );
        mshDevice.putValue( "remote10name", s10 );

        // The screen closes only after all ten values have been written.
        finish();
    }
}
