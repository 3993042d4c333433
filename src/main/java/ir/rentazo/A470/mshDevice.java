/*
 * Keeps every app setting in one SharedPreferences file reached through a static Context.
 * setAppContext must run before any other call, since each method opens the file from that
 * Context. Device records are stored as device_<id>_name, _number, _password and _isValid.
 * active_device and active_device_index track the selected device by id and by position among
 * valid devices, and the two setters keep them in step. putValue and getValue prefix every key
 * with the active device's id, so per-device data switches with the active device, while
 * SavePublic and getPublicValue use keys as given.
 */
package ir.rentazo.A470;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Static access to the single "setting" SharedPreferences file, opened with MODE_PRIVATE. Devices
 * are numbered from 1, and count_device holds the highest id issued. A deleted device is only
 * flagged, never renumbered or reused.
 */
public class mshDevice {


    public static boolean Login;
    /**
     * Null until setAppContext runs; every accessor below dereferences it.
     */
    public static Context context;

    //****************
    //Set App Context
    //****************
    public static void setAppContext(Context appContext)
    {
        context = appContext;
    }

    //****************
    //Get App Context
    //****************
    public static Context getAppContext()
    {
        return context;
    }

    //*****************
    //Access to Data
    //*****************
    public static int getDeviceCount() {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Counts every id issued, flagged ones included, so it can exceed the number of names
        // getDeviceList returns.
        return sharePrf.getInt("count_device", 0);
    }

    public static int getActiveDeviceId() {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getInt("active_device", 1);
    }

    public static int getActiveDeviceIndex() {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // This 1-based position among valid devices follows the order of getDeviceList, so
        // position p in that array corresponds to index p+1.
        return sharePrf.getInt("active_device_index", 1);
    }

    public static void setActiveDeviceId(int id ) {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // index = number of valid devices up to and including this id
        int ndx = 0;
        // A missing flag counts as valid, so only devices flagged by DeleteActiveDevice are
        // skipped. Example: with ids 1 to 4 and id 2 deleted, id 4 gives index 3.
        for(int i=1 ; i<=id ; i++){
            boolean isValid = sharePrf.getBoolean("device_" + i + "_isValid", true);
            if (isValid)
                ndx++;

        }
        SharedPreferences.Editor editor = sharePrf.edit();
        editor.putInt("active_device", id);
        editor.putInt("active_device_index", ndx);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
    public static void setActiveDeviceIndex(int ndx) {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int deviceCount = sharePrf.getInt("count_device", 0);
        // find the id of the ndx-th valid device
        int id = 0;
        // Walks ids upward, counting valid ones until the ndx-th is reached. Example: with ids 1
        // to 3 and id 2 deleted, ndx 2 stops at id 3. If fewer than ndx valid ids exist, the
        // id<=deviceCount bound ends the loop at count_device+1, an id with no stored name. An ndx
        // of 0 leaves id at 0.
        for(int i=0 ; i <ndx && id<=deviceCount; ) {
            id++;
            boolean isValid = sharePrf.getBoolean("device_" + id + "_isValid", true);
            if (isValid)
                i++;

        }
        SharedPreferences.Editor editor = sharePrf.edit();
        editor.putInt("active_device", id);
        editor.putInt("active_device_index", ndx);
        editor.commit();
    }

    public static String getActiveDeviceNumber() {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int id = sharePrf.getInt("active_device", 1);
        // A missing key yields the empty default rather than null.
        return sharePrf.getString("device_" + id + "_number", "");
    }

    public static String getActiveDevicePassword() {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int id = sharePrf.getInt("active_device", 1);
        return sharePrf.getString("device_" + id + "_password", "");
    }

    public static String getActiveDeviceName() {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int id = sharePrf.getInt("active_device", 1);
        return sharePrf.getString("device_" + id + "_name", "");
    }

    public static String getDeviceNameById(int id) {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getString("device_" + id + "_name", "");
    }

    public static String getDeviceNumberById(int id) {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getString("device_" + id + "_number", "");
    }

    public static String getDevicePasswordById(int id) {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getString("device_" + id + "_password", "");
    }

    public static void addDevice(String deviceName, String deviceNumber, String devicePassword) {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePrf.edit();
        // Ids come from the counter and are never reused, so the new device has no isValid key and
        // reads as valid by default.
        int newId = sharePrf.getInt("count_device", 0)+1; // last id
        editor.putInt("count_device", newId);
        editor.putString("device_" + newId + "_name", deviceName);
        editor.putString("device_" + newId + "_number", deviceNumber);
        editor.putString("device_" + newId + "_password", devicePassword);
        editor.commit();
        // Selecting the new device also recomputes its index among valid devices.
        setActiveDeviceId(newId);

    }
    /**
     * Flags the active device invalid and switches to the first valid device. The deleted
     * device's keys stay in the file.
     */
    public static void DeleteActiveDevice() {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Defaults to 0 here, unlike the getters' default of 1. With no stored selection this
        // flags device_0, an id that none of the loops here read, since they all start at 1.
        int id = sharePrf.getInt("active_device", 0);
        SharedPreferences.Editor editor = sharePrf.edit();
        editor.putBoolean("device_" + id + "_isValid", false);
        // setActiveDeviceIndex(1) overwrites this interim value with the first valid id. If no
        // valid device remains, that id becomes count_device+1.
        editor.putInt("active_device", 1);
        editor.commit();
        setActiveDeviceIndex(1);
    }

    public static String[] getDeviceList() {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Defaults to 1 here, so with no devices only id 1 is checked. Its missing name yields the
        // fallback string, the same one-element result as when every device is flagged.
        int deviceCount = sharePrf.getInt("count_device", 1);
        String[] deviceNameArray = new String[deviceCount];
        int ndx = 0;
        // Keeps valid devices in id order, the same order setActiveDeviceIndex counts in, so the
        // user's pick at position p maps back through index p+1.
        for(int i=0 ; i< deviceCount ; ){
            boolean isValid = sharePrf.getBoolean("device_" + (i+1) + "_isValid", true);
            if (isValid) {
                deviceNameArray[ndx++] = sharePrf.getString("device_" + (i + 1) + "_name", "\u062f\u0633\u062a\u06af\u0627\u0647\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a");
            }
            i++;
        }
        // With no valid device, a one-element array holding the fallback text is returned instead
        // of an empty one.
        if (ndx == 0)
            return new String[] {"\u062f\u0633\u062a\u06af\u0627\u0647\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a"};

        // Copies into an array sized to the valid count, dropping the unused tail.
        String[] dName = new String[ndx];
        for(int ii=0 ; ii < ndx ; ii++)
            dName[ii] = deviceNameArray[ii];
        return dName;
    }




    public static String setActiveDevicePassword(String key) {
        // putValue prefixes the key, so this writes device_<activeId>_password, the same key
        // addDevice writes and getActiveDevicePassword reads.
        mshDevice.putValue("password",key);

        return key;
    }


    //********************
    //Access to Data
    //Private DataStore
    //********************

    public static void putValue(String key, String data) {
        // The prefix uses the id active at call time. After a device switch, reads see a different
        // set of values, and a deleted device's values stay stored under its id.
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharePrf.edit();
        editor.putString(key, data);
        editor.commit();
    }
    public static void putValue(String key, int data) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharePrf.edit();
        editor.putInt(key, data);
        editor.commit();
    }
    /**
     * A null Float fails on unboxing into putFloat with a NullPointerException.
     */
    public static void putValue(String key, Float data) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharePrf.edit();
        editor.putFloat(key, data);
        editor.commit();
    }
    public static void putValue(String key, long data) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharePrf.edit();
        editor.putLong(key, data);
        editor.commit();
    }
    public static void putValue(String key, boolean data) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharePrf.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }
    public static String getValue(String key, String defValue) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getString(key, defValue);
    }
    /**
     * Reading a key as a different type than it was written with makes SharedPreferences throw
     * ClassCastException, so each key must keep one type.
     */
    public static int getValue(String key, int defValue) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getInt(key, defValue);
    }
    /**
     * Java picks this overload for long defaults such as System.currentTimeMillis(), which is how
     * both activities read SMSdate.
     */
    public static long getValue(String key, long defValue) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getLong(key, defValue);
    }
    public static Float getValue(String key, Float defValue) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getFloat(key, defValue);
    }
    public static boolean getValue(String key, boolean defValue) {
        key = "device_" + getActiveDeviceId() + "_" + key;
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getBoolean(key, defValue);
    }

    //********************
    //Save To Global Store
    //********************
    public static void SavePublic(String key, String value) {
        // Keys are used unprefixed in the same file as the device records, so passing count_device
        // or active_device here would change the device bookkeeping.
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharePrf.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void SavePublic(String key, int value) {
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharePrf.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void SavePublic(String key, boolean value) {
        Context ctx = getAppContext();
        SharedPreferences sharePrf = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePrf.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    //********************
    //Access to Data
    //Global DataStore
    //********************
    public static String getPublicValue(String key, String defValue) {
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getString(key, defValue);
    }

    public static int getPublicValue(String key, int defValue) {
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getInt(key, defValue);
    }
    public static boolean getPublicValue(String key, boolean defValue) {
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharePrf.getBoolean(key, defValue);
    }

    //*****************
    //Reset All Data
    //*****************
    public static void  Reset() {
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharePrf.edit();
        // Clears every key in the file: device records, counters, the active selection and all
        // per-device values.
        editor.clear();
        editor.commit();
    }

    //*****************
    //Get All Data
    //*****************
    public static String getAll() {
        String vals="";
        Context ctx= getAppContext();
        SharedPreferences sharePrf= ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);

        // Writes each entry as key:value on its own line. The raw Map.Entry leaves key and value
        // as Object, so they print through their toString.
        for (Map.Entry e : sharePrf.getAll().entrySet())
            vals+=e.getKey() + ":" + e.getValue() + "\n";
        return vals;
    }



}
