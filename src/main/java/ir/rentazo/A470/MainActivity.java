package ir.rentazo.A470;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Start screen: asks for the login password when one is set, then lists the devices, shows the
 * active device's status and opens the menu.
 */
public class MainActivity extends AppCompatActivity {

    static final String[] ARM_TYPES = {"keypad", "sms", "remote", "call"};
    static final String[] ARM_TYPE_TEXTS = {"با صفحه کلید", "با پیامک", "با ریموت", "با تماس"};

    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SettingsActivity comes back here with EXIT after a reset or a delete: the app closes.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        mshDevice.setAppContext(getApplicationContext());
        setContentView(R.layout.activity_main);
        init();
    }

    void init() {
        ((Spinner) findViewById(R.id.spnDevice)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position p in getDeviceList matches index p + 1.
                mshDevice.setActiveDeviceIndex(position + 1);
                Set();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (!mshDevice.getPublicValue("LoginPass", "").equals("") && !mshDevice.Login) {
            findViewById(R.id.llLogin).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llMain).setVisibility(View.VISIBLE);
        }
        TimerStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDevices();
        Set();
    }

    public void onbtnLoginClick(View view) {
        String pass = ((EditText) findViewById(R.id.txtLoginPass)).getText().toString();
        if (pass.equals(mshDevice.getPublicValue("LoginPass", ""))) {
            mshDevice.Login = true;
            findViewById(R.id.llLogin).setVisibility(View.GONE);
            findViewById(R.id.llMain).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.txtLoginError)).setText("کلمه عبور اشتباه است");
            findViewById(R.id.txtLoginError).setVisibility(View.VISIBLE);
        }
    }

    public void onbtnAddClick(View view) {
        String name = ((EditText) findViewById(R.id.txtName)).getText().toString();
        String number = ((EditText) findViewById(R.id.txtNumber)).getText().toString();
        String password = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
        // addDevice also makes the new device active, so the spinner selects it.
        mshDevice.addDevice(name, number, password);
        setDevices();
        Set();
        Toast.makeText(getApplicationContext(), "دستگاه اضافه شد", Toast.LENGTH_LONG).show();
    }

    public void onbtnMenuClick(View view) {
        startActivity(new Intent(this, MenuActivity.class));
    }

    void setDevices() {
        Spinner spnDevice = (Spinner) findViewById(R.id.spnDevice);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mshDevice.getDeviceList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnDevice.setAdapter(adapter);
        spnDevice.setSelection(mshDevice.getActiveDeviceIndex() - 1);
    }

    /**
     * Shows the active device's alarm, power, line and output states as SmsReceiver stored them.
     * An output shows only while the display flag of its state (show_on, show_off, show_mom) is
     * set.
     */
    void Set() {
        String armType = mshDevice.getValue("armType", "");
        for (int i = 0; i < ARM_TYPES.length; i++)
            if (armType.equals(ARM_TYPES[i])) armType = ARM_TYPE_TEXTS[i];
        String status = "دزدگیر: " + State("arm", "فعال", "غیرفعال", "نیمه فعال")
                + " " + armType + " " + mshDevice.getValue("armInfo", "") + "\n"
                + "برق: " + State("power", "وصل", "قطع", "") + "\n"
                + "خط تلفن: " + State("line", "وصل", "قطع", "") + "\n";
        for (int i = 1; i <= 3; i++) {
            String r = mshDevice.getValue("r" + i, "");
            String flag = r.equals("on") ? "show_on" : r.equals("off") ? "show_off" : "show_mom";
            if (r.equals("") || mshDevice.getPublicValue(flag, true))
                status += mshDevice.getValue("out" + i + "name", "خروجی " + i) + ": "
                        + State("r" + i, "فعال", "غیرفعال", "لحظه ای") + "\n";
        }
        ((TextView) findViewById(R.id.txtStatus)).setText(status);
    }

    /**
     * Text of a stored "on"/"off" state; an empty or missing one is unknown, any other value is
     * other.
     */
    String State(String key, String on, String off, String other) {
        String value = mshDevice.getValue(key, "");
        if (value.equals("on")) return on;
        if (value.equals("off")) return off;
        if (value.equals("")) return "نامشخص";
        return other;
    }

    private void TimerStart() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Posted to the main thread, where views may be touched, as InStatusActivity does.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Set();
                    }
                });
            }
        };
        timer.schedule(timerTask, 10000, 10000);
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh thread; a start that closed at once with EXIT never made one.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
