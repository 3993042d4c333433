/*
 * Walks the menu from the start screen: the menu button opens MenuActivity, and each of its 16
 * screen buttons must start the matching screen. Each started screen is then built from its
 * intent. Exit sends the user to the home screen and closes the menu.
 */
package ir.rentazo.A470;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void eachMenuButtonOpensItsScreenAndExitGoesHome() {
        MainActivity main = App.start();
        App.addDevice(main, "home", "09121234567", "1234");
        App.click(main, R.id.btnMenu);
        Intent toMenu = App.nextStarted(main);
        assertEquals(MenuActivity.class.getName(), toMenu.getComponent().getClassName());
        // The menu is built from the intent the start screen actually sent.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();

        // Pairs each menu button id with the screen class it must start.
        Object[][] buttons = {
                {R.id.btnZoneStatus, ZoneActivity.class}, {R.id.btnAlarm, AlarmTimeActivity.class},
                {R.id.btnSpeaker, Speaker.class}, {R.id.btnInStatus, InStatusActivity.class},
                {R.id.btnNumbers, PhonesActivity.class}, {R.id.btnText, EnSmsTextActivity.class},
                {R.id.btnRemoteName, RemoteNamesActivity.class}, {R.id.btnRRemove, Rremote.class},
                {R.id.btnOutStatus, OutNamesActivity.class}, {R.id.btnLanguage, LanguageActivity.class},
                {R.id.btnSecret, SecretReportActivity.class}, {R.id.btnCharge, ChargeActivity.class},
                {R.id.btnSignal, SignalActivity.class}, {R.id.btnSetting, SettingsActivity.class},
                {R.id.btnHelp, HelpActivity.class}, {R.id.btnAboutUs, AboutUsActivity.class}};
        for (Object[] button : buttons) {
            App.click(menu, (Integer) button[0]);
            Intent started = App.nextStarted(menu);
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            // The screen starts: its layout inflates and every view it looks up is there.
            Robolectric.buildActivity(((Class<?>) button[1]).asSubclass(android.app.Activity.class), started).setup();
        }

        // Exit starts the launcher home, which is ACTION_MAIN with CATEGORY_HOME, and finishes the
        // menu.
        App.click(menu, R.id.btnExit);
        Intent home = App.nextStarted(menu);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menu.isFinishing());
    }
}
