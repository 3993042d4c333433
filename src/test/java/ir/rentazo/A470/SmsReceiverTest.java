/*
 * Robolectric tests that feed alarm-panel SMS replies into the app as real SMS_RECEIVED broadcasts
 * and check what is stored per device and shown on screens. setUp registers two devices. receive
 * builds a 3GPP SMS-DELIVER PDU with pdu, broadcasts it, then calls App.idle before any assertion
 * reads state. Stored values are read through mshDevice, and activities are opened through App.
 */
package ir.rentazo.A470;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    /**
     * The first device's number in international form: +98 followed by 9121111111 matches
     * 09121111111.
     */
    static final String PANEL = "+989121111111";

    MainActivity main;

    @Before
    public void setUp() {
        main = App.start();
        // The order matters: the first test expects the device added last to be active before any
        // SMS arrives.
        App.addDevice(main, "home", "09121111111", "1111");
        App.addDevice(main, "shop", "09122222222", "2222");
    }

    /** An SMS-DELIVER PDU: 7-bit text when it is ASCII, else UTF-16 (DCS 08). */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0);          // no SMSC address
        out.write(0x04);       // SMS-DELIVER, no more messages
        // The address length counts digits (semi-octets), not bytes; PANEL gives 12.
        out.write(digits.length());
        // 0x91 marks an international number; 0x81 is used when there is no plus sign.
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        // The digits are packed two per byte with the nibbles swapped, and an odd count is padded
        // with F. For example, the pair "98" is written as 0x89.
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2)
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        out.write(0);          // protocol id
        boolean ascii = text.chars().allMatch(c -> c < 128);
        // The data coding scheme is 0x00 for the 7-bit default alphabet and 0x08 for UCS-2.
        out.write(ascii ? 0x00 : 0x08);
        // Seven fixed bytes fill the time stamp field; no test reads it.
        out.writeBytes(new byte[] {0x62, 0x21, 0x71, 0x02, 0, 0, 0}); // time stamp
        if (ascii) {
            // For 7-bit text the user-data length counts characters (septets), not bytes.
            out.write(text.length());
            int acc = 0, bits = 0;
            for (char c : text.toCharArray()) {
                // Each character's 7 bits are appended at the current bit offset, and each whole
                // byte is emitted. For "AB": acc=0x41 with 7 bits, then 0x2141 with 14 bits, which
                // writes 0x41 and leaves 0x21 with 6 bits.
                acc |= c << bits;
                bits += 7;
                for (; bits >= 8; bits -= 8, acc >>>= 8) out.write(acc & 0xff);
            }
            // Flushes the trailing partial byte, 0x21 in the "AB" example.
            if (bits > 0) out.write(acc);
        } else {
            byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
            // For UCS-2 text the length counts bytes, two per character.
            out.write(ud.length);
            out.writeBytes(ud);
        }
        return out.toByteArray();
    }

    /** Delivers an SMS as the phone does: an SMS_RECEIVED broadcast with its PDU. */
    static void receive(String from, String text) {
        // The extras follow the platform layout of SMS_RECEIVED: an array of PDUs plus their
        // format.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(from, text)})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        App.idle();
    }

    @Test
    public void replyIsStoredForTheSendingDeviceOnly() {
        assertEquals("09122222222", mshDevice.getActiveDeviceNumber());
        receive(PANEL, "Zone1: Close Zone2: Open Zone3: Close Zone4: Open");
        // A reply from the panel makes the device with the matching number active.
        assertEquals("09121111111", mshDevice.getActiveDeviceNumber());
        InStatusActivity screen = App.open(InStatusActivity.class);
        assertEquals("بسته", App.text(screen, R.id.txtIn1));
        assertEquals("باز", App.text(screen, R.id.txtIn2));
        mshDevice.setActiveDeviceIndex(2);
        // Device 2 still returns the supplied default, so the zone reply was stored only for the
        // sender.
        assertEquals("بسته", mshDevice.getValue("in2", "بسته"));

        String before = mshDevice.getAll();
        receive("+989129999999", "Zone1: Open Zone2: Open Zone3: Open Zone4: Open");
        // A reply from an unknown number leaves all stored values unchanged.
        assertEquals(before, mshDevice.getAll());
    }

    @Test
    public void zoneAndAlarmTextsAndTriggerStatus() {
        receive(PANEL, "message.zone3:front door");
        receive(PANEL, "Z5:garage");
        receive(PANEL, "MA:thief alarm");
        assertEquals("front door", mshDevice.getValue("Z3", ""));
        assertEquals("garage", mshDevice.getValue("Z5", ""));
        assertEquals("thief alarm", App.text(App.open(EnSmsTextActivity.class), R.id.txtCurrent));

        // The expected mapping is: triggers off/on become غیر فعال/فعال, line off becomes قطع,
        // power on becomes وصل, and state disarm sets arm to off.
        receive(PANEL, "Triger1: off t2: on  t3: off t4: on  line: off power: on  state: disarm");
        assertEquals("غیر فعال", mshDevice.getValue("in1", ""));
        assertEquals("فعال", mshDevice.getValue("in2", ""));
        assertEquals("قطع", mshDevice.getValue("in6", ""));
        assertEquals("وصل", mshDevice.getValue("in7", ""));
        assertEquals("off", mshDevice.getValue("arm", ""));
    }

    @Test
    public void powerLineAndArmStates() {
        receive(PANEL, "Disconnect Power");
        receive(PANEL, "Disconnect Line");
        assertEquals("off", mshDevice.getValue("power", ""));
        assertEquals("off", mshDevice.getValue("line", ""));
        receive(PANEL, "Connect Power");
        assertEquals("on", mshDevice.getValue("power", ""));

        receive(PANEL, "System is Arm by keypad");
        assertEquals("on", mshDevice.getValue("arm", ""));
        assertEquals("keypad", mshDevice.getValue("armType", ""));
        receive(PANEL, "دزدگیر نیمه فعال شد با ریموت");
        assertEquals("half", mshDevice.getValue("arm", ""));
        assertEquals("remote", mshDevice.getValue("armType", ""));

        // A disarm reply is an arm reply, not a charge reply, even right after a charge request.
        mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 60000);
        receive(PANEL, "دزدگیر غیرفعال شد با اس ام اس");
        assertEquals("off", mshDevice.getValue("arm", ""));
        assertEquals("sms", mshDevice.getValue("armType", ""));
        assertEquals("", mshDevice.getValue("ChargeTXT", ""));
        // Relaunches the main screen to read its status summary.
        assertTrue(App.text(App.start(), R.id.txtStatus).contains("دزدگیر: غیرفعال با پیامک"));
    }

    @Test
    public void relayChangeAndRelayStatus() {
        receive(PANEL, "Relay1 on");
        receive(PANEL, "Relay2 on/off");
        assertEquals("on", mshDevice.getValue("r1", ""));
        assertEquals("on/off", mshDevice.getValue("r2", ""));

        // A full relay status reply overwrites the r1 value of "on" set by the change reply above.
        receive(PANEL, "R1=off R2=on  R3=off R4=off R5=off R6=off A= arm");
        assertEquals("off", mshDevice.getValue("r1", ""));
        assertEquals("on", mshDevice.getValue("r2", ""));
        assertEquals("on", mshDevice.getValue("arm", ""));
    }

    @Test
    public void numberListsAndSingleNumbers() {
        receive(PANEL, "S0:0911 S1:0912 S2: S3: S4: S5: S6: S7: S8: S9:0919");
        assertEquals("0911", mshDevice.getValue("SA0", ""));
        assertEquals("0912", mshDevice.getValue("SA1", ""));
        // Empty slots are stored as empty strings rather than left absent, so the "x" default is
        // not returned.
        assertEquals("", mshDevice.getValue("SA2", "x"));
        assertEquals("0919", mshDevice.getValue("SA9", ""));

        receive(PANEL, "GA4: 09124444444");
        receive(PANEL, "LA2: 02133333333");
        assertEquals("09124444444", mshDevice.getValue("GA4", ""));
        TableLayout lines = App.open(PhonesActivity.class).findViewById(R.id.tblPhone);
        // The test expects the LA2 number in the first cell of child row 2 of the phone table.
        assertEquals("02133333333", ((TextView) ((TableRow) lines.getChildAt(2)).getChildAt(0)).getText().toString());
    }

    @Test
    public void signalChargePasswordAndReset() {
        receive(PANEL, "+CSQ: 17,0");
        ImageView signal = App.open(SignalActivity.class).findViewById(R.id.imgSignal);
        // A signal quality of 17 is expected to select drawable s4.
        assertEquals(R.drawable.s4, shadowOf(signal.getDrawable()).getCreatedFromResId());

        receive(PANEL, "مانده شارژ 5000 ریال");
        // With no pending charge request, the balance reply is dropped.
        assertEquals("", mshDevice.getValue("ChargeTXT", ""));
        // Setting ChargeSMSdate a minute ahead marks a charge request as pending, so the next
        // balance reply is kept.
        mshDevice.putValue("ChargeSMSdate", System.currentTimeMillis() + 60000);
        receive(PANEL, "مانده شارژ 5000 ریال");
        assertTrue(App.text(App.open(ChargeActivity.class), R.id.txtCharge).contains("مانده شارژ 5000 ریال"));

        receive(PANEL, "New Pass: 5678");
        assertEquals("5678", mshDevice.getActiveDevicePassword());
        receive(PANEL, "Reset System");
        // Reset System restores 0000 only for the active device; device 2 keeps its own password.
        assertEquals("0000", mshDevice.getActiveDevicePassword());
        assertFalse(mshDevice.getDevicePasswordById(2).equals("0000"));
    }
}
