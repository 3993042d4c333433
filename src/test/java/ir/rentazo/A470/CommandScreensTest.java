/*
 * Runs each command screen against one saved device and checks the exact SMS text it sends, plus
 * what the screen shows or keeps afterwards. setUp adds the device through the start screen, which
 * makes it active. The send helper clicks a button, confirms the dialog, checks where the SMS went
 * and clears the stored send time. It clears that time because the screens share one 25-second
 * wait between sends; one test keeps the wait on purpose. The last tests cover a refused send: too
 * soon after another, a "no" answer, or an empty device number.
 */
package ir.rentazo.A470;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandScreensTest {
    /**
     * Every command in these tests must go to this number; send checks it on each SMS.
     */
    static final String NUMBER = "09121234567";

    MainActivity main;

    @Before
    public void setUp() {
        main = App.start();
        // The device password 1234 is why every expected command has 1234 right after its
        // two-letter code, as in *ZB1234...
        App.addDevice(main, "home", NUMBER, "1234");
    }

    /** Clicks a command button, confirms, and returns the SMS that went to the device. */
    static String send(Activity screen, int button) {
        // Without this, lastSms could still hold an SMS from an earlier step, and the checks below
        // would pass on the wrong message.
        App.clearSms();
        App.click(screen, button);
        // Each command screen asks first; only "yes" sends.
        App.answer(true);
        assertEquals(NUMBER, App.lastSms().getDestinationAddress());
        mshDevice.putValue("SMSdate", 0L); // one send per case; the 25-second wait has its own test
        return App.lastSms().getText();
    }

    /**
     * Gives the resource id the ImageView's drawable was made from, so a test can compare it with
     * an R.drawable constant and see which state image is showing.
     */
    static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Runs the spinner's selection listener before the test goes on.
        App.idle();
    }

    @Test
    public void zonesSendTheirChoiceAndKeepIt() {
        // Setting zones 2 and 5 off gives the digits 010010 after the password: a 1 at the second
        // and fifth places, 0 at the rest.
        ZoneActivity zones = App.open(ZoneActivity.class);
        App.click(zones, R.id.rbOFF2);
        App.click(zones, R.id.rbOFF5);
        assertEquals("*ZB1234010010", send(zones, R.id.btnOK));
        // A new screen shows the last choice again: zone 2 is still off and zone 3 is on.
        zones = App.open(ZoneActivity.class);
        assertTrue(((RadioButton) zones.findViewById(R.id.rbOFF2)).isChecked());
        assertTrue(((RadioButton) zones.findViewById(R.id.rbON3)).isChecked());
    }

    @Test
    public void sirenTimeAndRemoteRemovalFollowTheSpinner() {
        AlarmTimeActivity siren = App.open(AlarmTimeActivity.class);
        // Spinner position 2 sends 30 and position 14 sends F.
        select(siren, R.id.spnNum, 2);
        assertEquals("*TS123430", send(siren, R.id.btnOK));
        select(siren, R.id.spnNum, 14);
        assertEquals("*TS1234F", send(siren, R.id.btnOK));

        Rremote remote = App.open(Rremote.class);
        // On the remote removal screen, position 4 sends 5 and position 9 sends A.
        select(remote, R.id.spnNum, 4);
        assertEquals("*RR12345", send(remote, R.id.btnRemove));
        select(remote, R.id.spnNum, 9);
        assertEquals("*RR1234A", send(remote, R.id.btnRemove));
    }

    @Test
    public void onOffScreensSendAndShowTheSentState() {
        Speaker speaker = App.open(Speaker.class);
        // After ON is sent, the speaker image changes to its second picture and the other button
        // to its first. After OFF, the speaker image goes back to speaker1.
        assertEquals("*SC1234ON", send(speaker, R.id.imgSpeaker));
        assertEquals(R.drawable.speaker2, image(speaker, R.id.imgSpeaker));
        assertEquals(R.drawable.nspeaker1, image(speaker, R.id.imgNSpeaker));
        assertEquals("*SC1234OFF", send(speaker, R.id.imgNSpeaker));
        assertEquals(R.drawable.speaker1, image(speaker, R.id.imgSpeaker));

        LanguageActivity language = App.open(LanguageActivity.class);
        // The button id imgEnglidh is the layout's own spelling.
        assertEquals("*LS1234FA", send(language, R.id.imgFarsi));
        assertEquals(R.drawable.farsi2, image(language, R.id.imgFarsi));
        assertEquals(R.drawable.english1, image(language, R.id.imgEnglidh));
        assertEquals("*LS1234EN", send(language, R.id.imgEnglidh));
        assertEquals(R.drawable.english2, image(language, R.id.imgEnglidh));

        SecretReportActivity secret = App.open(SecretReportActivity.class);
        assertEquals("*SR1234ON", send(secret, R.id.imgSecretON));
        assertEquals(R.drawable.c_on2, image(secret, R.id.imgSecretON));
        assertEquals(R.drawable.c_off1, image(secret, R.id.imgSecretOFF));
        assertEquals("*SR1234OFF", send(secret, R.id.imgSecretOFF));
        assertEquals(R.drawable.c_off2, image(secret, R.id.imgSecretOFF));
    }

    @Test
    public void inputStatusShowsStoredInputsAndAsks() {
        // A stored input text is shown as it is; input 1 has nothing stored and shows "بسته".
        mshDevice.putValue("in3", "باز");
        InStatusActivity status = App.open(InStatusActivity.class);
        assertEquals("بسته", App.text(status, R.id.txtIn1));
        assertEquals("باز", App.text(status, R.id.txtIn3));
        assertEquals("*CZ1234", send(status, R.id.btnInStatus));
    }

    @Test
    public void numbersTabsSendAndShowTheLists() {
        // The number stored under GA3 appears in the fourth row (child 3) of the GSM table.
        // Spinner position 3 reads "شماره 13".
        mshDevice.putValue("GA3", "09123333333");
        PhonesActivity phones = App.open(PhonesActivity.class);
        assertEquals(View.VISIBLE, phones.findViewById(R.id.tblSMS).getVisibility());
        App.click(phones, R.id.btnGSM);
        assertEquals(View.GONE, phones.findViewById(R.id.tblSMS).getVisibility());
        assertEquals(View.VISIBLE, phones.findViewById(R.id.tblGSM).getVisibility());
        assertEquals(R.drawable.gsm2, image(phones, R.id.btnGSM));
        assertEquals(R.drawable.sms1, image(phones, R.id.btnSMS));
        TableRow row = (TableRow) ((TableLayout) phones.findViewById(R.id.tblGSM)).getChildAt(3);
        assertEquals("09123333333", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("شماره 13", ((Spinner) phones.findViewById(R.id.spnNum)).getItemAtPosition(3));

        // Position 3 gives the digit 3 before the number. After btnPhone switches lists, the same
        // number goes out under LA with 0 there.
        select(phones, R.id.spnNum, 3);
        App.type(phones, R.id.txtNumber, "09125555555");
        assertEquals("*GA1234309125555555", send(phones, R.id.btnSend));
        App.click(phones, R.id.btnPhone);
        assertEquals("*LA1234009125555555", send(phones, R.id.btnSend));
        assertEquals("*CA1234", send(phones, R.id.btnNumsStatus));
    }

    @Test
    public void textsLimitCountAndSend() {
        mshDevice.putValue("Z2", "kitchen");
        EnSmsTextActivity texts = App.open(EnSmsTextActivity.class);
        // The counter shows what is left of 40: "thief" has 5 characters, so it reads 35/40.
        App.type(texts, R.id.txtText, "thief");
        assertEquals("35/40", App.text(texts, R.id.txtCount));
        assertEquals("*MA1234thief", send(texts, R.id.btnSend));

        // Spinner position 2 is the Z2 text: the stored text is shown, and the new one is cut to
        // 10 characters. "front door 2" has 12, so it becomes "front door" and the counter reads
        // 0/10.
        select(texts, R.id.spnEnsmsText, 2);
        assertEquals("kitchen", App.text(texts, R.id.txtCurrent));
        App.type(texts, R.id.txtText, "front door 2");
        assertEquals("front door", App.text(texts, R.id.txtText));
        assertEquals("0/10", App.text(texts, R.id.txtCount));
        assertEquals("*Z21234front door", send(texts, R.id.btnSend));
    }

    @Test
    public void chargeSwitchesOperatorsAndSendsEachCommand() {
        // The stored charge text is shown, and the Irancell panel is the one visible at start.
        mshDevice.putValue("ChargeTXT", "5000 ریال");
        ChargeActivity charge = App.open(ChargeActivity.class);
        assertTrue(App.text(charge, R.id.txtCharge).contains("5000 ریال"));
        assertEquals(View.VISIBLE, charge.findViewById(R.id.llIrancell).getVisibility());
        assertEquals("*CH123407*141*1#", send(charge, R.id.btnIrancell));
        App.type(charge, R.id.txtIrancell, "1111222233334444");
        assertEquals("*CH123422*141*1111222233334444#", send(charge, R.id.btnChargeIrancell));
        assertEquals("*CS123407*140*11#", send(charge, R.id.btnReportIrancell));

        // The Mci button hides the Irancell panel, shows the Mci one, and swaps both operators'
        // images.
        App.click(charge, R.id.imgbtnMci);
        assertEquals(View.GONE, charge.findViewById(R.id.llIrancell).getVisibility());
        assertEquals(View.VISIBLE, charge.findViewById(R.id.llMci).getVisibility());
        assertEquals(R.drawable.mci2, image(charge, R.id.imgbtnMci));
        assertEquals(R.drawable.mtn1, image(charge, R.id.imgbtnIrancell));
        assertEquals("*CH123408*140*11#", send(charge, R.id.btnMci));
        // The two digits after the password differ with the code's length: 20 for this 13-digit
        // code and 22 for the 14-digit one below.
        App.type(charge, R.id.txtMci, "1234567890123");
        assertEquals("*CH123420*140*#1234567890123#", send(charge, R.id.btnChargeMci));
        App.type(charge, R.id.txtMci, "12345678901234");
        assertEquals("*CH123422*140*#12345678901234#", send(charge, R.id.btnChargeMci));
        assertEquals("*CS123408*140*11#", send(charge, R.id.btnReportMci));
    }

    @Test
    public void signalAsksAndShowsTheDate() {
        // A stored signal of 12 shows image s2, and the stored date appears in the date text.
        mshDevice.putValue("Signal", 12f);
        mshDevice.putValue("SignalDate", "2026-12-17 10:00:00.0");
        SignalActivity signal = App.open(SignalActivity.class);
        assertEquals(R.drawable.s2, image(signal, R.id.imgSignal));
        assertTrue(App.text(signal, R.id.txtDate).contains("2026-12-17 10:00:00.0"));
        assertEquals("*AN1234", send(signal, R.id.btnSignalUpdate));
    }

    @Test
    public void settingsChangesDevicePasswordAndResetsAfterTwoConfirmations() {
        SettingsActivity settings = App.open(SettingsActivity.class);
        App.type(settings, R.id.txtNewPass, "5678");
        assertEquals("*PS12345678", send(settings, R.id.btnChange));

        // Reset asks twice, so a single answer from send would not reach the SMS.
        App.click(settings, R.id.btnReset);
        App.answer(true);
        App.answer(true);
        assertEquals("*RS1234", App.lastSms().getText());
    }

    @Test
    public void secondSendWithinTheWaitIsRefusedFromAnyScreen() {
        // This first send is not followed by the SMSdate reset that send does, so the next send
        // falls inside the 25-second wait.
        App.click(App.open(InStatusActivity.class), R.id.btnInStatus);
        App.answer(true);
        assertEquals("*CZ1234", App.lastSms().getText());
        App.clearSms();
        Speaker speaker = App.open(Speaker.class);
        App.click(speaker, R.id.imgSpeaker);
        App.answer(true);
        // The refusal comes as a dialog with this message, no SMS goes out, and the speaker keeps
        // its old image.
        assertEquals("فاصله زمانی بین دو پیام باید حداقل 25 ثانیه باشد", App.dialogMessage());
        assertNull(App.lastSms());
        assertEquals(R.drawable.speaker1, image(speaker, R.id.imgSpeaker));
    }

    @Test
    public void noSendsNothing() {
        App.click(App.open(SignalActivity.class), R.id.btnSignalUpdate);
        // "No" on the confirmation sends nothing.
        App.answer(false);
        assertNull(App.lastSms());
    }

    @Test
    public void deviceWithoutNumberCannotSend() {
        // The new device becomes active, and it has an empty number.
        App.addDevice(main, "new", "", "1234");
        App.click(App.open(InStatusActivity.class), R.id.btnInStatus);
        App.answer(true);
        // With no number to send to, a toast says the SMS cannot be sent.
        assertEquals("پیامک قابل ارسال نیست", ShadowToast.getTextOfLatestToast());
        assertNull(App.lastSms());
    }
}
