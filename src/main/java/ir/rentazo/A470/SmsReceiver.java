/*
 * Turns incoming SMS text from a registered alarm device into stored device state and a short
 * Persian status line. onReceive joins the message parts and compares the sender with the numbers
 * held by mshDevice. It makes each matching device active and hands the text to getPersianText.
 * That method lower-cases and trims the text, then tries a fixed chain of parsers in order; the
 * first non-empty result wins, so a pattern two parsers could accept goes to the earlier one.
 * Parsers write through mshDevice.putValue under shared keys such as "arm", "armType", "armInfo",
 * "power", "line" and "r1", so a later message overwrites earlier values.
 */
package ir.rentazo.A470;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Holds no fields of its own; every piece of state read or written here goes through the static
 * mshDevice calls.
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * Each PDU in the "pdus" extra is decoded to an SmsMessage and its body appended with a
     * trailing newline, so a multi-part message reaches the parsers as one string. The sender is
     * read from the first part only. Every exception is caught and ignored, including the one
     * thrown when "pdus" is absent, so a malformed broadcast changes nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String ret = "";
        String StrMessage = "";

        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdusObj.length];

                for (int i = 0; i < msgs.length; i++) {
                    byte[] PduBytes = (byte[]) pdusObj[i];
                    msgs[i] = SmsMessage.createFromPdu(PduBytes);
                    StrMessage += msgs[i].getMessageBody().toString();
                    StrMessage += "\n";
                }

                String SenderNumber = msgs[0].getOriginatingAddress();

                mshDevice.setAppContext(context);
                int n = mshDevice.getDeviceCount();
                ret = "Sender=" + SenderNumber;
                // Device ids run from 1 to n inclusive. The loop does not stop at the first match,
                // so if two stored devices hold the same number the message is parsed once for
                // each, with that device made active just before.
                for (int i = 1; i <= n; i++) {
                    String number = mshDevice.getDeviceNumberById(i);
                    ret += "\nid=" + i + " number=" + number;
                    // compare the last 10 digits of the sender with the stored device number
                    if (SenderNumber.length() >= 10) {
                        // Example: sender "+981234567890" gives the last ten characters
                        // "1234567890", and a stored "01234567890" without its first character is
                        // the same, so they match. Senders shorter than ten characters never match
                        // any device.
                        if (SenderNumber.substring(SenderNumber.length() - 10).equals(number.substring(1))) {
                            ret += " true";
                            mshDevice.setActiveDeviceId(i);
                            getPersianText(StrMessage, context, intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lower-casing lets the parsers compare against lower-case English literals such as "zone1" or
     * "+csq" without changing Persian text. Reset runs first, so "reset system" anywhere wins over
     * all other content. ChargeSMS runs last, so its result is returned even when empty. Several
     * parsers have no catch of their own. An exception in one of them skips every later parser,
     * for example substring(0, 3) in PhoneNumbers on a message shorter than three characters.
     */
    public static String getPersianText(String FaSms, Context ctx, Intent itn) {
        String ret;
        FaSms = FaSms.toLowerCase().trim();
        ret = FaSms;
        // on failure the result of the last successful parser is returned
        try {
            ret = Reset(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = ChangePass(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = ZoneStatus(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = ZoneChange(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = TrigerChange(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = PowerChange(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = LineChange(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = ArmChange(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = SystemArmStatus(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = SystemStatus(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = RelayChange(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = PhoneNumbers(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = PhoneNumber(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = TrigerStatus(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = RelayStatus(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = Signal(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = SystemStatus2(FaSms);

            if (!ret.equals(""))
                return ret;
            ret = ChargeSMS(FaSms);
        } catch (Exception e) {
        }
        return ret;

    }

    private static String X(String FaSms) {
        String ret = "";

        return ret;
    }

    private static void ShowMessage(String message) {
    }

    /**
     * Handles messages that start with "zone1". The text is split on colons and pieces 1 to 4 are
     * read, each expected to begin with a space. Example: in "zone1: close zone2: open …", piece 1
     * is " close zone2", whose characters 1–2 are "cl", so zone 1 is reported closed; anything
     * else counts as open. The same word is stored under "in1" to "in4", keys that TrigerStatus
     * also writes. With fewer than four pieces, the zones already stored and appended are kept and
     * returned.
     */
    private static String ZoneStatus(String FaSms) {
        String ret = "";
        try {
            if (FaSms.substring(0, 5).equals("zone1")) {
                String[] cz = FaSms.split(":");
                String tmp = "";
                for (int i = 1; i <= 4; i++) {
                    tmp = "";
                    if (cz[i].substring(1, 3).equals("cl"))
                        tmp = "بسته";
                    else
                        tmp = "باز";
                    ret = ret + "زون " + i + " " + tmp + "\n\r";
                    mshDevice.putValue("in" + i, tmp);
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Accepts two forms. When "message.zone" occurs, the zone digit is taken from index 12, which
     * follows that phrase only if the message begins with it; "message.zone3:open" stores "open"
     * under "Z3". Otherwise a message starting with "z" takes its zone from index 1, so "z2:close"
     * stores "close" under "Z2". The value in both forms is the text between the first and second
     * colon. Without a colon the split index throws before anything is stored, and the result is
     * empty.
     */
    private static String ZoneChange(String FaSms) {
        ShowMessage(FaSms);
        String ret = "";
        try {
            if (FaSms.indexOf("message.zone") != -1) {
                ShowMessage("aaa1");
                String zonnum = FaSms.substring(12, 13);
                ShowMessage(zonnum);
                mshDevice.putValue("Z" + zonnum, FaSms.split(":")[1]);
                ret = "زون " + zonnum + " " + FaSms.split(":")[1];
                ShowMessage(ret);
                return ret;
            } else {
                ShowMessage("aaa2");
                String tmp1 = FaSms.substring(0, 1);
                ShowMessage(tmp1);
                if (tmp1.equals("z")) {
                    tmp1 = FaSms.substring(1, 2);
                    ShowMessage(tmp1);
                    mshDevice.putValue("Z" + tmp1, FaSms.split(":")[1]);

                    ShowMessage(FaSms.split(":")[1]);
                    ret = "زون " + tmp1 + " " + FaSms.split(":")[1];
                    return ret;
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Stores the text between the first and second colon under "MA" when "message is" appears
     * anywhere, or else when the message starts with "ma". Without a colon the split throws,
     * nothing is stored, and the catch leads to an empty result.
     */
    private static String TrigerChange(String FaSms) {
        try {
            if (FaSms.indexOf("message is") != -1) {
                mshDevice.putValue("MA", FaSms.split(":")[1]);
                return "تریگر  " + FaSms.split(":")[1];
            }
            String tmp2 = FaSms.substring(0, 2);
            if (tmp2.equals("ma")) {
                mshDevice.putValue("MA", FaSms.split(":")[1]);
                return "تریگر " + tmp2 + " " + FaSms.split(":")[1];
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The disconnect test must come before the connect test, because "disconnect line" also
     * contains "connect line" and would otherwise be stored as "on". The returned text is fixed,
     * not the message.
     */
    private static String LineChange(String FaSms) {
        try {
            if (FaSms.indexOf("خط تلفن قطع") != -1 || FaSms.indexOf("disconnect line") != -1) {

                mshDevice.putValue("line", "off");
                return "خط تلفن قطع";
            }
            if (FaSms.indexOf("خط تلفن وصل") != -1 || FaSms.indexOf("connect line") != -1) {
                mshDevice.putValue("line", "on");
                return "خط تلفن وصل";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * As in LineChange, "disconnect power" contains "connect power", so testing the disconnect
     * phrases first keeps a power-loss message from being stored as "on".
     */
    private static String PowerChange(String FaSms) {
        try {
            if (FaSms.indexOf("برق قطع") != -1 || FaSms.indexOf("disconnect power") != -1) {

                mshDevice.putValue("power", "off");
                return "برق قطع";
            }
            if (FaSms.indexOf("برق وصل") != -1 || FaSms.indexOf("connect power") != -1) {

                mshDevice.putValue("power", "on");
                return "برق وصل";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Recognises arm, disarm and half-arm reports in English or Persian and returns the
     * lower-cased message itself as the display text. Each branch sets "arm", then sets "armType"
     * from the first keypad, sms or remote word found, and sets "armInfo" when a main-user word
     * appears. The English and Persian chains are separate if/else blocks, so a message carrying
     * phrases of both kinds passes through both and the later writes win.
     */
    private static String ArmChange(String FaSms) {
        String ret = "";
        try {
            // "system is disarm" and "system is halfarm" do not contain "system is arm" as one
            // run, so none of these three branches shadows another.
            if (FaSms.indexOf("system is arm") != -1) {

                mshDevice.putValue("arm", "on");
                ret = FaSms;
                if (FaSms.indexOf("keypad") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (FaSms.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (FaSms.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                }

                if (FaSms.indexOf("main") != -1) {
                    mshDevice.putValue("armInfo", " Main User");
                }
            } else if (FaSms.indexOf("system is disarm") != -1) {

                mshDevice.putValue("arm", "off");
                ret = FaSms;
                if (FaSms.indexOf("keypad") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (FaSms.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (FaSms.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                }

                if (FaSms.indexOf("main") != -1) {
                    mshDevice.putValue("armInfo", " Main User");
                }
            } else if (FaSms.indexOf("system is halfarm") != -1) {

                mshDevice.putValue("arm", "half");
                ret = FaSms;
                if (FaSms.indexOf("keypad") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (FaSms.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (FaSms.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                }

                if (FaSms.indexOf("main") != -1) {
                    mshDevice.putValue("armInfo", " Main User");
                }
            }
            if (FaSms.indexOf("دزدگیر فعال") != -1) {

                mshDevice.putValue("arm", "on");
                ret = FaSms;
                if (FaSms.indexOf("صفحه") != -1 || FaSms.indexOf("پد") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (FaSms.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (FaSms.indexOf("ریموت") != -1) {
                    mshDevice.putValue("armType", "remote");
                }

                if (FaSms.indexOf("کاربر") != -1) {
                    mshDevice.putValue("armInfo", "کاربر اصلی");
                }
            } else if (FaSms.indexOf("دزدگیر غیرفعال") != -1) {

                mshDevice.putValue("arm", "off");
                ret = FaSms;
                if (FaSms.indexOf("صفحه") != -1 || FaSms.indexOf("پد") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (FaSms.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (FaSms.indexOf("ریموت") != -1) {
                    mshDevice.putValue("armType", "remote");
                }

                if (FaSms.indexOf("کاربر") != -1) {
                    mshDevice.putValue("armInfo", "کاربر اصلی");
                }
            } else if (FaSms.indexOf("دزدگیر نیمه فعال") != -1) {

                mshDevice.putValue("arm", "half");
                ret = FaSms;
                if (FaSms.indexOf("صفحه") != -1 || FaSms.indexOf("پد") != -1) {
                    mshDevice.putValue("armType", "keypad");
                } else if (FaSms.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (FaSms.indexOf("ریموت") != -1) {
                    mshDevice.putValue("armType", "remote");
                }

                if (FaSms.indexOf("کاربر") != -1) {
                    mshDevice.putValue("armInfo", "کاربر اصلی");
                }
            } else if (FaSms.indexOf("دزد") != -1 && FaSms.indexOf("فعال") != -1) {
                String tmp1 = FaSms.substring(6, 10);
                String tmp2 = "";
                if (tmp1.equals("فعال")) {

                    mshDevice.putValue("arm", "on");
                } else if (tmp1.indexOf("مه") != -1) {

                    mshDevice.putValue("arm", "half");
                } else {

                    mshDevice.putValue("arm", "off");
                }
                if (FaSms.indexOf("پد") == -1) {
                    tmp2 = FaSms.split(":")[1];
                    mshDevice.putValue("armInfo", mshDevice.getValue("remote" + tmp2 + "name", tmp2));
                }

                if (FaSms.indexOf("اس ام اس") != -1) {
                    mshDevice.putValue("armType", "sms");
                } else if (FaSms.indexOf("تماس") != -1) {
                    mshDevice.putValue("armType", "call");
                } else if (FaSms.indexOf("پد") != -1) {
                    mshDevice.putValue("armType", "keypad");
                    if (FaSms.indexOf("کاربر") != -1) {
                        mshDevice.putValue("armInfo", "کاربر اصلی");
                    } else {
                        mshDevice.putValue("armInfo", "A/D");
                    }
                } else {
                    mshDevice.putValue("armType", "remote");
                    tmp2 = FaSms.split(":")[1];
                    mshDevice.putValue("armInfo", mshDevice.getValue("remote" + tmp2 + "name", tmp2));
                }
                ret = FaSms;
            }
            // Any occurrence of "halfarm" forces the "half" state, even when no branch above
            // matched and the result stays empty.
            if (FaSms.indexOf("halfarm") != -1) {

                mshDevice.putValue("arm", "half");
            }
            String tmp = "";
            // When a branch matched, armInfo is replaced by the name stored for the remote whose
            // id follows the first colon, or by the id itself. Without a colon the inner catch
            // keeps whatever armInfo was written above.
            if (!ret.equals("")) {
                try {
                    tmp = FaSms.split(":")[1].trim();
                    mshDevice.putValue("armInfo", mshDevice.getValue("remote" + tmp + "name", tmp));
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Messages containing "system is arm", "system is disarm" or "system is halfarm" were already
     * claimed by ArmChange, so only other "system is" texts reach this method. The state is "on"
     * unless "disarm" appears, and the later "halfarm" check can override it. For sms and call,
     * the text after the first colon becomes armInfo. For remote, the id is the piece after the
     * second "remot"; a message with one "remot" throws there, and the caught exception still
     * returns the text built so far.
     */
    private static String SystemArmStatus(String FaSms) {
        String ret = "";
        try {
            if (FaSms.substring(0, 9).equals("system is")) {
                ret = "دزدگیر ";
                if (FaSms.indexOf("disarm") != -1) {

                    mshDevice.putValue("arm", "off");
                    ret = ret + "غیر فعال ";
                } else if (FaSms.equals("halfarm")) {

                    mshDevice.putValue("arm", "half");
                    ret = ret + "دزدگیر نیمه فعال";
                } else {

                    mshDevice.putValue("arm", "on");
                    ret = ret + " فعال ";
                }

                if (FaSms.indexOf("sms") != -1) {
                    mshDevice.putValue("armType", "sms");
                    ret = ret + "پیامک";
                    mshDevice.putValue("armInfo", FaSms.split(":")[1]);
                } else if (FaSms.indexOf("call") != -1) {
                    mshDevice.putValue("armType", "call");
                    ret = ret + "تماس";
                    mshDevice.putValue("armInfo", FaSms.split(":")[1]);
                } else if (FaSms.indexOf("remot") != -1) {
                    mshDevice.putValue("armType", "remote");
                    ret = ret + "ریموت";
                    String ReId = FaSms.split("remot")[2];
                    mshDevice.putValue("armInfo", mshDevice.getValue("remote" + ReId + "name", ReId));
                }

                if (FaSms.indexOf("halfarm") != -1) {

                    mshDevice.putValue("arm", "half");
                }
            } else if (FaSms.indexOf("halfarm") != -1) {

                mshDevice.putValue("arm", "half");
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Parses a status report starting with "system"; texts starting "system is" were already
     * claimed by SystemArmStatus. The report is split on colons, and the piece count selects the
     * layout. Exactly seven pieces means a "by " source plus power, phone line and two outputs.
     * Any other count puts the source in piece 2, power and three outputs in pieces 3 to 6, and
     * optional language and secret flags in pieces 8 and 9. Field values come from characters 1–2
     * or 1–3 of a piece, so each is expected to start with one space. An exception midway keeps
     * every earlier write and returns the text built so far.
     */
    private static String SystemStatus(String FaSms) {
        String ret = "";
        try {
            if (FaSms.substring(0, 6).equals("system")) {
                String[] cz = FaSms.split(":");
                if (cz.length != 7) {
                    String tmp = "";
                    tmp = cz[1].substring(1, 4);
                    if (tmp.equals("arm")) {
                        ret = ret + "دزدگیر فعال\n\r";

                        mshDevice.putValue("arm", "on");
                    } else if (tmp.equals("hal")) {

                        mshDevice.putValue("arm", "half");
                        ret = ret + "دزدگیر نیمه فعال";
                    } else {
                        ret = ret + "دزدگیر غیرفعال\n\r";

                        mshDevice.putValue("arm", "off");
                    }
                    tmp = cz[1];
                    if (tmp.indexOf("sms") != -1) {
                        ret = ret + "با اس ام اس\n\r";
                        mshDevice.putValue("armType", "sms");
                        tmp = cz[2];
                        // For the sms, call and keypad sources, armInfo is the part of piece 2
                        // before its first space; a piece without a space makes substring throw.
                        tmp = tmp.substring(0, tmp.indexOf(" "));
                        mshDevice.putValue("armInfo", tmp);
                    } else if (tmp.indexOf("call") != -1) {
                        ret = ret + "با تماس\n\r";
                        mshDevice.putValue("armType", "call");
                        tmp = cz[2];
                        tmp = tmp.substring(0, tmp.indexOf(" "));
                        mshDevice.putValue("armInfo", tmp);
                    } else if (tmp.indexOf("keypad") != -1) {
                        ret = ret + "با کیپد\n\r";
                        mshDevice.putValue("armType", "keypad");
                        tmp = cz[2];
                        tmp = tmp.substring(0, tmp.indexOf(" "));
                        mshDevice.putValue("armInfo", tmp);
                    } else {
                        // Only the remote source also puts the looked-up name, or the raw id when
                        // no name is stored, into the returned text.
                        ret = ret + "با ریموت\n\r";
                        mshDevice.putValue("armType", "remote");
                        tmp = cz[2];
                        tmp = tmp.substring(0, tmp.indexOf(" "));
                        tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
                        ret = ret + tmp + "\n\r";
                        mshDevice.putValue("armInfo", tmp);
                    }

                    if (cz[3].substring(1, 3).equals("on")) {
                        ret = ret + "برق وصل\n\r";

                        mshDevice.putValue("power", "on");
                    } else {
                        ret = ret + "برق قطع\n\r";
                        mshDevice.putValue("power", "off");
                    }
                    if (cz[4].substring(1, 3).equals("on")) {
                        ret = ret + "خروجی 1 فعال\n\r";

                        mshDevice.putValue("r1", "on");
                    } else {
                        ret = ret + "خروجی 1 غیر فعال\n\r";
                        mshDevice.putValue("r1", "off");
                    }
                    if (cz[5].substring(1, 3).equals("on")) {
                        ret = ret + "خروجی 2 فعال\n\r";

                        mshDevice.putValue("r2", "on");
                    } else {
                        ret = ret + "خروجی 2 غیرفعال\n\r";

                        mshDevice.putValue("r2", "off");
                    }
                    if (cz[6].substring(1, 3).equals("on")) {
                        ret = ret + "خروجی 3 فعال\n\r";

                        mshDevice.putValue("r3", "on");
                    } else {
                        ret = ret + "خروجی 3 غیرفعال\n\r";

                        mshDevice.putValue("r3", "off");
                    }
                    // Language and secret are stored as ints: language is 0 when characters 1–2 of
                    // piece 8 read "en" and 1 otherwise; secret is 1 only for "on".
                    if (cz.length > 8) {
                        tmp = cz[8].substring(1, 3);
                        if (tmp.equals("en")) {

                            mshDevice.putValue("language", 0);
                        } else {

                            mshDevice.putValue("language", 1);
                        }
                    }

                    if (cz.length > 9) {
                        tmp = cz[9].substring(1, 3);
                        if (tmp.equals("on")) {

                            mshDevice.putValue("secret", 1);
                        } else {

                            mshDevice.putValue("secret", 0);
                        }
                    }
                } else {
                    String tmp = "";
                    tmp = cz[1].substring(1, 4);
                    if (tmp.equals("arm")) {
                        ret = ret + "دزدگیر فعال\n\r";

                        mshDevice.putValue("arm", "on");
                    } else if (tmp.equals("hal")) {

                        mshDevice.putValue("arm", "half");
                        ret = ret + "دزدگیر نیمه فعال";
                    } else {
                        ret = ret + "دزدگیر غیرفعال\n\r";

                        mshDevice.putValue("arm", "off");
                    }
                    // Example of the seven-piece layout: "system: arm by c1234 : on : on : off :
                    // on : off" sets the state "on". The text after "by " begins with 'c', so the
                    // source is call, and the characters before the first space give armInfo
                    // "1234". Then power is on, line on, r1 off and r2 on.
                    String by = FaSms.split("by ")[1];
                    if (by.indexOf('c') == 0) {
                        mshDevice.putValue("armType", "call");
                        ret = ret + "با تماس\n\r";
                        tmp = by.substring(1, by.indexOf(" "));
                        ret = ret + tmp + "\n\r";
                        mshDevice.putValue("armInfo", tmp);
                    } else if (by.indexOf('s') == 0) {
                        mshDevice.putValue("armType", "sms");
                        ret = ret + "با اس ام اس\n\r";
                        tmp = by.substring(1, by.indexOf(" "));
                        ret = ret + tmp + "\n\r";
                        mshDevice.putValue("armInfo", tmp);
                    } else {
                        mshDevice.putValue("armType", "remote");
                        ret = ret + "با  ریموت\n\r";
                        tmp = by.substring(1, by.indexOf(" "));
                        tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
                        ret = ret + tmp + "\n\r";
                        mshDevice.putValue("armInfo", tmp);
                    }
                    if (cz[2].substring(1, 3).equals("on")) {
                        ret = ret + "برق وصل\n\r";

                        mshDevice.putValue("power", "on");
                    } else {
                        ret = ret + "برق قطع\n\r";

                        mshDevice.putValue("power", "off");
                    }
                    if (cz[3].substring(1, 3).equals("on")) {
                        ret = ret + "خط تلفن وصل\n\r";

                        mshDevice.putValue("line", "on");
                    } else {
                        ret = ret + "خط تلفن قطع\n\r";

                        mshDevice.putValue("line", "off");
                    }
                    if (cz[4].substring(1, 3).equals("on")) {
                        ret = ret + "خروجی 1 فعال\n\r";

                        mshDevice.putValue("r1", "on");
                    } else {
                        ret = ret + "خروجی 1 غیر فعال\n\r";
                        mshDevice.putValue("r1", "off");
                    }
                    if (cz[5].substring(1, 3).equals("on")) {
                        ret = ret + "خروجی 2 فعال\n\r";

                        mshDevice.putValue("r2", "on");
                    } else {
                        ret = ret + "خروجی 2 غیرفعال\n\r";

                        mshDevice.putValue("r2", "off");
                    }
                }
                // These two checks run after either layout and override it: "halfarm" anywhere
                // forces half, and "keypad-user" sets the keypad source with a fixed armInfo.
                if (FaSms.indexOf("halfarm") != -1) {

                    mshDevice.putValue("arm", "half");
                }
                if (FaSms.indexOf("keypad-user") != -1) {

                    mshDevice.putValue("armType", "keypad");
                    mshDevice.putValue("armInfo", "Main User");
                }
            } else if (FaSms.indexOf("halfarm") != -1) {

                mshDevice.putValue("arm", "half");
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Splits on the word "system" and reads the remainder after its first occurrence. The state
     * word is sought at characters 1–3 and, failing that, at 4–6: "status system armed" gives "
     * armed" and so "arm". A Persian word is written under "in5" for on and off but not for half.
     * There is no try here, so a remainder shorter than four characters throws into getPersianText
     * and ChargeSMS is skipped.
     */
    private static String SystemStatus2(String FaSms) {
        String ret = "";
        String tmp = "";
        String[] cz = FaSms.split("system");
        if (cz.length > 1) {
            tmp = cz[1].substring(1, 4);
            if (tmp.equals("dis")) {

                mshDevice.putValue("arm", "off");
                mshDevice.putValue("in5", "غیر فعال");
                ret = "دزدگیر غیرفعال";
            } else if (tmp.equals("hal")) {

                mshDevice.putValue("arm", "half");
                ret = ret + "دزدگیر نیمه فعال";
            } else if (tmp.equals("arm")) {

                mshDevice.putValue("arm", "on");
                mshDevice.putValue("in5", "فعال");
                ret = ret + "دزدگیر فعال";
            } else {
                tmp = cz[1].substring(4, 7);
                if (tmp.equals("dis")) {

                    mshDevice.putValue("arm", "off");
                    mshDevice.putValue("in5", "غیر فعال");
                    ret = "دزدگیر غیرفعال";
                } else if (tmp.equals("arm")) {

                    mshDevice.putValue("arm", "on");
                    mshDevice.putValue("in5", "فعال");
                    ret = ret + "دزدگیر فعال";
                } else if (tmp.equals("hal")) {

                    mshDevice.putValue("arm", "half");
                    ret = ret + "دزدگیر نیمه فعال";
                }
            }
        }
        return ret;
    }

    /**
     * The stored "ChargeSMSdate", in milliseconds with the current time as fallback, must lie more
     * than one second ahead. With the fallback it never does, so a message is kept only while a
     * future date is stored. An accepted message sets "ChargeDate" to the current Timestamp string
     * and "ChargeTXT" to the message, and is returned. As the last parser, it sees every message
     * no other parser claimed.
     */
    private static String ChargeSMS(String FaSms) {
        try {
            java.sql.Date oneSecondAfterNow = new java.sql.Date(System.currentTimeMillis() + 1000);
            java.sql.Date ChargeSMSdate = new java.sql.Date(mshDevice.getValue("ChargeSMSdate", System.currentTimeMillis()));

            if (!ChargeSMSdate.after(oneSecondAfterNow)) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        try {
            mshDevice.putValue("ChargeDate", new Timestamp(new Date().getTime()).toString());
            mshDevice.putValue("ChargeTXT", FaSms);
        } catch (Exception e) {

        }
        return FaSms;
    }

    /**
     * Handles single-slot entries whose first two characters are "sa", "ga" or "la". Character 2
     * is the slot, and everything from index 5, trimmed, is the number. Example: "sa1 : 12345"
     * stores "12345" under "SA1" and returns "SA1:12345". Texts starting "sa ", "ga " or "la " are
     * claimed earlier by PhoneNumbers.
     */
    private static String PhoneNumber(String FaSms) {
        String ret = "";
        String tmpStr = FaSms.substring(0, 2);
        String prfx = "";
        if (tmpStr.equals("sa")) prfx = "SA";
        if (tmpStr.equals("ga")) prfx = "GA";
        if (tmpStr.equals("la")) prfx = "LA";
        if (!prfx.equals("")) {
            tmpStr = FaSms.substring(5).trim();
            ret = prfx + FaSms.substring(2, 3) + ":" + tmpStr;

            mshDevice.putValue(prfx + FaSms.substring(2, 3), tmpStr);
        }
        return ret;
    }

    /**
     * Handles lists starting "s0:", "sa " or the g/l variants. Line breaks become spaces, a space
     * is appended, and the text is split on colons, so piece i+1 holds entry i. For entries 0–8
     * the last two characters are cut, which drops the next entry's label: in "s0:111 s1:222",
     * piece 1 "111 s1" becomes "111" under "SA0". Entries from 9 on keep the whole piece. Text
     * from "triger" or "trg" onward is dropped, pieces of two characters or fewer give an empty
     * number, and "PhoneDate" is rewritten on every entry.
     */
    private static String PhoneNumbers(String FaSms) {
        String ret = "";
        String toParse = FaSms.substring(0, 3);
        String prfx = "";
        if (toParse.equals("s0:") || toParse.equals("sa "))
            prfx = "SA";
        if (toParse.equals("g0:") || toParse.equals("ga "))
            prfx = "GA";
        if (toParse.equals("l0:") || toParse.equals("la "))
            prfx = "LA";
        if (!prfx.equals("")) {
            FaSms = FaSms.replace('\r', ' ');
            FaSms = FaSms.replace('\n', ' ');
            FaSms = FaSms + " ";
            String[] cz = FaSms.split(":");
            String num = "";
            for (int i = 0; i < (cz.length - 1); i++) {
                num = "";
                if (cz[i + 1].length() > 2) {
                    if (i < 9) num = cz[i + 1].substring(0, cz[i + 1].length() - 2);
                    else
                        num = cz[i + 1].substring(0, cz[i + 1].length());
                }
                toParse = num.split("triger")[0];
                num = toParse.split("trg")[0];
                ret = ret + "\n\r " + i + " : " + num;

                mshDevice.putValue("PhoneDate", new Timestamp(new Date().getTime()).toString());
                mshDevice.putValue(prfx + i, num.trim());

            }
        }
        return ret;
    }


    /**
     * Reads the two characters at indices 6–7 of a "+csq" reply as a number; "+csq: 17,99" gives
     * 17. Each later threshold test overwrites the text of the earlier one, so 17 passes the tests
     * for 5, 10, 13 and 15 but not 18. A value of 5 or less keeps the no-signal text. The number
     * is stored as a Float under "Signal", with a timestamp under "SignalDate". A value parseFloat
     * rejects throws into getPersianText.
     */
    private static String Signal(String FaSms) {
        Float num = 0f;
        String ret = "";
        String toParse = FaSms.substring(0, 4);
        if (toParse.equals("+csq")) {
            num = Float.parseFloat(FaSms.substring(6, 8));
            ret = "بدون آنتن";
            if (num > 5) ret = "آنتن دهی خیلی ضعیف";
            if (num > 10) ret = "آنتن دهی ضعیف";
            if (num > 13) ret = "آنتن دهی متوسط";
            if (num > 15) ret = "آنتن دهی خوب";
            if (num > 18) ret = "آنتن دهی خیلی خوب";

            mshDevice.putValue("Signal", num);
            mshDevice.putValue("SignalDate", new Timestamp(new Date().getTime()).toString());
        }
        return ret;
    }

    /**
     * For messages starting "relay", character 5 is the output index. "on" anywhere gives state
     * "on", otherwise "off" gives "off", and neither leaves it empty. When "on/off" appears,
     * "on/off" is stored with its own wording; otherwise the state is stored. Example: "relay2
     * off" stores "off" under "r2".
     */
    private static String RelayChange(String FaSms) {
        String toParse = "";
        String ret = "";
        String state = "on";
        String value = "on/off";
        try {
            toParse = FaSms.substring(0, 5);
            if (toParse.equals("relay")) {
                ret = "خروجی " + FaSms.substring(5, 6);
                String index = FaSms.substring(5, 6);
                String txt = toParse;
                if (FaSms.indexOf("on") != -1) {
                    txt = "فعال";
                } else if (FaSms.indexOf("off") != -1) {
                    txt = "غیر فعال";
                    state = "off";
                } else {
                    state = "";
                }

                if (FaSms.indexOf("on/off") != -1) {
                    txt = "لحظه ای";
                } else {
                    value = state;
                }
                ret += txt + " است";

                mshDevice.putValue("r" + index, value);
            }

        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Handles a report starting "r1" split on "=". Pieces 1–6 give outputs r1 to r6 from their
     * first three characters, trimmed: "r1=on r2=off …" stores "on" under "r1". The displayed text
     * treats any value except exactly "off" as active. Piece 7 characters 1–3 give the arm state.
     * With fewer than eight pieces it throws into getPersianText, keeping outputs already stored.
     */
    private static String RelayStatus(String FaSms) {
        String ret = "";
        String[] cz;
        String tmp = "";
        if (FaSms.substring(0, 2).equals("r1")) {
            cz = FaSms.split("=");
            for (int i = 1; i <= 6; i++) {
                tmp = cz[i].substring(0, 3);

                mshDevice.putValue("r" + i, tmp.trim());

                String txt = "غیر فعال";
                if (!tmp.equals("off"))
                    txt = "فعال";
                ret = ret + "\n\r " + "خروجی " + i + " : " + txt + " است.";
            }
            tmp = cz[7].substring(1, 4);
            String t = "غیر فعال";
            if (tmp.equals("arm")) {

                mshDevice.putValue("arm", "on");
                t = "فعال";
            } else if (tmp.equals("hal")) {

                mshDevice.putValue("arm", "half");
                t = "نیمه فعال ";
            } else {

                mshDevice.putValue("arm", "off");
            }
            ret = ret + "\n\r دزدگیر : " + t + " است.";
        }
        return ret;
    }

    /**
     * Handles "triger" reports split on colons. Pieces 1–4 (characters 1–3) set "in1" to "in4" to
     * the same word shown in the text. Piece 5 sets "in6", shown as the line, and piece 6 sets
     * "in7", shown as power. Piece 7 trimmed gives the arm state: "disarm" means off, "halfar"
     * half, anything else on; only off and on write "in5". With fewer than eight pieces it throws
     * into getPersianText, keeping the writes already made.
     */
    private static String TrigerStatus(String FaSms) {
        String ret = "";
        String[] cz;
        String tmp = "";
        if (FaSms.substring(0, 6).equals("triger")) {
            cz = FaSms.split(":");
            for (int i = 1; i < 5; i++) {
                tmp = cz[i].substring(1, 4);

                String txt = "غیر فعال";
                if (!tmp.equals("off"))
                    txt = "فعال";
                ret = ret + "\n\r " + "تریگر " + i + " : " + txt + " است.";

                mshDevice.putValue("in" + i, txt);
            }

            boolean powerTxt = cz[5].substring(1, 4).equals("off");
            String txt2 = "قطع";
            if (!powerTxt)
                txt2 = "وصل";

            mshDevice.putValue("in6", txt2);
            ret = ret + "\n\r " + "خط : " + txt2 + " است.";

            txt2 = "قطع";
            if (!cz[6].substring(1, 4).equals("off"))
                txt2 = "وصل";

            mshDevice.putValue("in7", txt2);
            ret = ret + "\n\r " + "برق : " + txt2 + " است.";

            tmp = cz[7].trim();
            String txt = "غیر فعال";
            if (tmp.equals("disarm")) {

                mshDevice.putValue("in5", "غیر فعال");
                mshDevice.putValue("arm", "off");
            } else if (tmp.equals("halfar")) {

                mshDevice.putValue("arm", "half");
                txt = "دزدگیر نیمه فعال";
            } else {

                mshDevice.putValue("in5", "فعال");
                mshDevice.putValue("arm", "on");
                txt = "فعال";
            }
            ret = ret + "\n\r " + "دزدگیر : " + txt + " است.";
        }
        return ret;
    }

    /**
     * Messages beginning "new pass" store the four characters at indices 10–13 under "password";
     * "new pass: 1234" stores "1234". A shorter message throws inside the try and gives an empty
     * result.
     */
    private static String ChangePass(String FaSms) {
        String ret = "";
        try {
            String tmp = FaSms.substring(0, 8);
            if (tmp.equals("new pass")) {
                tmp = FaSms.substring(10, 14);

                mshDevice.putValue("password", tmp);
                ret = "کلمه عبور تغییر کرد";
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * "reset system" anywhere sets the active device's password to "0000". Because getPersianText
     * calls this first, such a message never reaches the other parsers.
     */
    private static String Reset(String FaSms) {
        String ret = "";
        if (FaSms.indexOf("reset system") != -1) {
            mshDevice.setActiveDevicePassword("0000");
            ret = "سیستم به تنظیمات کارخانه بازیابی شد";
        }
        return ret;
    }


}
