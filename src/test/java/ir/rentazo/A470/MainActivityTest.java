/*
 * Checks the start screen: the login gate, switching the active device, the status text and the
 * EXIT start. Each test opens the screen through App.start, which also resets the login flag.
 * Commands are sent from InStatusActivity to show which device's number and password the active
 * device supplies.
 */
package ir.rentazo.A470;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loginPasswordIsAskedAndOnlyTheRightOneLetsIn() {
        // This first start gives mshDevice its context, so SavePublic can store the password. The
        // second start then finds a password set and Login false.
        App.start();
        mshDevice.SavePublic("LoginPass", "4321");
        MainActivity main = App.start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llMain).getVisibility());

        App.type(main, R.id.txtLoginPass, "1111");
        App.click(main, R.id.btnLogin);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtLoginError).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llMain).getVisibility());
        // A wrong password shows the error and keeps the main panel and the Login flag unchanged.
        assertFalse(mshDevice.Login);

        App.type(main, R.id.txtLoginPass, "4321");
        App.click(main, R.id.btnLogin);
        assertTrue(mshDevice.Login);
        assertEquals(View.GONE, main.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMain).getVisibility());
    }

    @Test
    public void switchingDevicesChangesWhereCommandsGo() {
        MainActivity main = App.start();
        App.addDevice(main, "home", "09121111111", "1111");
        App.addDevice(main, "shop", "09122222222", "2222");
        Spinner devices = main.findViewById(R.id.spnDevice);
        assertEquals(2, devices.getCount());
        // Adding a device makes it active, so the spinner shows the last one added.
        assertEquals("shop", devices.getSelectedItem());

        App.open(InStatusActivity.class).onbtnInStatusClick(null);
        App.answer(true);
        assertEquals("09122222222", App.lastSms().getDestinationAddress());
        assertEquals("*CZ2222", App.lastSms().getText());

        // Spinner position 0 makes device index 1 active, since index is position + 1.
        devices.setSelection(0);
        App.idle();
        assertEquals(1, mshDevice.getActiveDeviceIndex());
        mshDevice.putValue("SMSdate", 0L); // the 25-second wait is not under test here
        App.open(InStatusActivity.class).onbtnInStatusClick(null);
        App.answer(true);
        assertEquals("09121111111", App.lastSms().getDestinationAddress());
        assertEquals("*CZ1111", App.lastSms().getText());
    }

    @Test
    public void statusShowsStoredStatesAndHonoursDisplayFlags() {
        MainActivity main = App.start();
        App.addDevice(main, "home", "09121111111", "1111");
        // The status is built from stored values when the screen resumes, so a fresh start is
        // needed to see them.
        mshDevice.putValue("arm", "on");
        mshDevice.putValue("armType", "remote");
        mshDevice.putValue("power", "off");
        mshDevice.putValue("r1", "on");
        mshDevice.putValue("r2", "off");
        // "on/off" is neither on nor off, so output 3 shows the other text, "لحظه ای". Output 2
        // shows its stored name in place of "خروجی 2".
        mshDevice.putValue("r3", "on/off");
        mshDevice.putValue("out2name", "کولر");
        String status = App.text(App.start(), R.id.txtStatus);
        assertTrue(status, status.contains("دزدگیر: فعال با ریموت"));
        assertTrue(status, status.contains("برق: قطع"));
        assertTrue(status, status.contains("خروجی 1: فعال"));
        assertTrue(status, status.contains("کولر: غیرفعال"));
        assertTrue(status, status.contains("خروجی 3: لحظه ای"));

        // With the off and momentary display flags cleared, only the output in state on stays.
        // show_on was never set and counts as true.
        mshDevice.SavePublic("show_off", false);
        mshDevice.SavePublic("show_mom", false);
        status = App.text(App.start(), R.id.txtStatus);
        assertTrue(status, status.contains("خروجی 1: فعال"));
        assertFalse(status, status.contains("کولر"));
        assertFalse(status, status.contains("خروجی 3"));
    }

    @Test
    public void exitExtraClosesTheApp() {
        Intent exit = new Intent().putExtra("EXIT", true);
        // Only create runs, since onCreate finishes at once and sets up no views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, exit).create().get();
        assertTrue(main.isFinishing());
    }
}
