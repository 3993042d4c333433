/*
 * Covers the screens that do not send a device command. These are the settings tabs and their
 * resets, deleting a device, the refresh timers, the SMS permission request, remote and output
 * names, the about screen with its hidden debug entry, the debug screen and help. setUp adds one
 * device, "home" with password 1111, and makes it active, so each test starts from a known device.
 * Some checks reopen the start screen to see a change take effect there.
 */
package ir.rentazo.A470;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    MainActivity main;

    @Before
    public void setUp() {
        main = App.start();
        App.addDevice(main, "home", "09121111111", "1111");
    }

    @Test
    public void settingsDeviceTabSavesValidValuesOnly() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // The settings screen opens on tab 1, the device tab, filled with the active device's
        // name, number and password.
        assertEquals(1, ((TabHost) settings.findViewById(R.id.tabhost)).getCurrentTab());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.page1).getVisibility());
        assertEquals("home", App.text(settings, R.id.edtName));
        assertEquals("09121111111", App.text(settings, R.id.edittxtNumber));
        assertEquals("1111", App.text(settings, R.id.edittxtPassword));

        // A 4-digit number and a 2-digit password are both rejected. The error names both fields,
        // nothing is saved, and the screen stays open.
        App.type(settings, R.id.edittxtNumber, "0912");
        App.type(settings, R.id.edittxtPassword, "12");
        App.click(settings, R.id.btnOK);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.txtError).getVisibility());
        assertTrue(App.text(settings, R.id.txtError).contains("کلمه عبور"));
        assertTrue(App.text(settings, R.id.txtError).contains("شماره موبایل"));
        assertEquals("1111", mshDevice.getActiveDevicePassword());
        assertFalse(settings.isFinishing());

        // Valid values are saved to the active device, and the screen closes.
        App.type(settings, R.id.edtName, "villa");
        App.type(settings, R.id.edittxtNumber, "09123333333");
        App.type(settings, R.id.edittxtPassword, "4444");
        App.click(settings, R.id.btnOK);
        assertEquals("villa", mshDevice.getActiveDeviceName());
        assertEquals("09123333333", mshDevice.getActiveDeviceNumber());
        assertEquals("4444", mshDevice.getActiveDevicePassword());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsSoftwareTabKeepsFlagsAndLoginPassword() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // Unchecking the off box stores show_off false at once and leaves show_on true. A new
        // settings screen shows the box unchecked.
        App.click(settings, R.id.ckboff);
        assertFalse(mshDevice.getPublicValue("show_off", true));
        assertTrue(mshDevice.getPublicValue("show_on", false));
        assertFalse(((CheckBox) App.open(SettingsActivity.class).findViewById(R.id.ckboff)).isChecked());

        // The new login password is stored, so the next start asks for it.
        App.type(settings, R.id.txtNewLoginPass, "9999");
        App.click(settings, R.id.btnLoginChange);
        assertEquals("9999", mshDevice.getPublicValue("LoginPass", ""));
        assertEquals(View.VISIBLE, App.start().findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void softwareResetClearsEverythingAndExits() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // The first "yes" clears all stored values. The second sends the app back to MainActivity
        // with EXIT, which closes it.
        App.click(settings, R.id.btnResetSoft);
        App.answer(true);
        assertEquals("", mshDevice.getAll());
        App.answer(true);
        Intent back = App.nextStarted(settings);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("EXIT", false));
    }

    @Test
    public void deletingADeviceMakesTheFirstValidOneActiveAndExits() {
        // Device 1 is made active again before deleting, so "shop" is the one left and becomes
        // active.
        App.addDevice(main, "shop", "09122222222", "2222");
        mshDevice.setActiveDeviceIndex(1);
        SettingsActivity settings = App.open(SettingsActivity.class);
        App.click(settings, R.id.btnDelete);
        App.answer(true);
        assertArrayEquals(new String[] {"shop"}, mshDevice.getDeviceList());
        assertEquals("09122222222", mshDevice.getActiveDeviceNumber());
        App.answer(true);
        assertTrue(App.nextStarted(settings).getBooleanExtra("EXIT", false));

        // Device 1 is gone: deleting the active device still lands on a valid one.
        App.addDevice(main, "villa", "09123333333", "3333");
        mshDevice.DeleteActiveDevice();
        assertEquals(2, mshDevice.getActiveDeviceId());
        assertEquals(1, mshDevice.getActiveDeviceIndex());
    }

    @Test
    public void refreshTimersStopWhenTheirScreensClose() {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class,
                InStatusActivity.class, PhonesActivity.class, SignalActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity activity = controller.get();
            // Each of the four screens keeps its refresh Timer in a field named timer.
            Timer timer = activity instanceof MainActivity ? ((MainActivity) activity).timer
                    : activity instanceof InStatusActivity ? ((InStatusActivity) activity).timer
                    : activity instanceof PhonesActivity ? ((PhonesActivity) activity).timer
                    : ((SignalActivity) activity).timer;
            // Destroying the screen must cancel its Timer.
            controller.destroy();
            // A cancelled Timer refuses new tasks.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 1));
        }
    }

    @Test
    public void permissionButtonRequestsSmsPermissionsAndTellsTheAnswer() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        // The button first asks for RECEIVE_SMS. The answers below are delivered with request code
        // 1 and a SEND_SMS result.
        App.click(settings, R.id.btnPermission);
        assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        String[] send = {Manifest.permission.SEND_SMS};
        settings.onRequestPermissionsResult(1, send, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("دسترسی تخصیص داده نشد", ShadowToast.getTextOfLatestToast());
        // The grant is also recorded on the application before the granted result is delivered. A
        // denied result gives the first toast, a granted one the second.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(send);
        settings.onRequestPermissionsResult(1, send, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("دسترسی اختصاص داده شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteAndOutputNamesAreKeptPerDevice() {
        RemoteNamesActivity remotes = App.open(RemoteNamesActivity.class);
        // Unnamed remotes show a default name; remote 10 reads "ریموت 10".
        assertEquals("ریموت 10", App.text(remotes, R.id.txtRemote10));
        App.type(remotes, R.id.txtRemote2, "dad");
        App.click(remotes, R.id.btnOK);
        assertTrue(remotes.isFinishing());
        assertEquals("dad", App.text(App.open(RemoteNamesActivity.class), R.id.txtRemote2));
        // A reply from the device's number in +98 form that names remote 2 is stored in armInfo as
        // the saved name, "dad".
        SmsReceiverTest.receive("+989121111111", "دزدگیر فعال شد با ریموت:2");
        assertEquals("dad", mshDevice.getValue("armInfo", ""));

        OutNamesActivity outputs = App.open(OutNamesActivity.class);
        assertEquals("خروجی 3", App.text(outputs, R.id.txtOut3));
        App.type(outputs, R.id.txtOut1, "pump");
        App.click(outputs, R.id.btnOK);
        // The output name is used in the start screen status once output 1 has a state.
        mshDevice.putValue("r1", "on");
        assertTrue(App.text(App.start(), R.id.txtStatus).contains("pump: فعال"));

        // A second device starts with default names, so names belong to each device.
        App.addDevice(App.start(), "shop", "09122222222", "2222");
        assertEquals("ریموت 2", App.text(App.open(RemoteNamesActivity.class), R.id.txtRemote2));
    }

    @Test
    public void aboutShowsVersionWebSiteAndHiddenDebug() {
        // debug is static and survives between screens, so it is zeroed before counting.
        AboutUsActivity.debug = 0;
        AboutUsActivity about = App.open(AboutUsActivity.class);
        assertEquals("4.7.2", App.text(about, R.id.txtVersionName));
        App.click(about, R.id.btnWebSite);
        assertEquals(Intent.ACTION_VIEW, App.nextStarted(about).getAction());

        // Ten taps on the version and then the brand open nothing. An eleventh tap followed by the
        // brand opens the debug screen.
        for (int i = 0; i < 10; i++) App.click(about, R.id.txtVersionName);
        App.click(about, R.id.txtBrand);
        assertNull(App.nextStarted(about));
        App.click(about, R.id.txtVersionName);
        App.click(about, R.id.txtBrand);
        assertEquals(DebugActivity.class.getName(), App.nextStarted(about).getComponent().getClassName());
    }

    @Test
    public void debugShowsStoredValuesAndParsesSampleReplies() {
        DebugActivity debug = App.open(DebugActivity.class);
        // Stored values are listed as key:value lines, with device keys prefixed device_1_.
        assertTrue(App.text(debug, R.id.edtOutput).contains("device_1_name:home\n"));
        // A "+csq: 18,0" reply is parsed into a signal text. Listing "all" afterwards shows Signal
        // stored as 18.0.
        App.type(debug, R.id.edtInput, "+csq: 18,0");
        App.click(debug, R.id.btnRun);
        assertEquals("آنتن دهی خوب", App.text(debug, R.id.edtOutput));
        App.type(debug, R.id.edtInput, "all");
        App.click(debug, R.id.btnRun);
        assertTrue(App.text(debug, R.id.edtOutput).contains("device_1_Signal:18.0\n"));
    }

    @Test
    public void helpShowsItsText() {
        HelpActivity help = App.open(HelpActivity.class);
        assertTrue(App.text(help, R.id.txtHelp).contains("زون ها"));
    }
}
