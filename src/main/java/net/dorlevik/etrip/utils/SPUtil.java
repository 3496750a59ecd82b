/*
 * Thin static wrappers over two private SharedPreferences files, chosen by the boolean argument,
 * for string and boolean values; each call looks the file up again through the Context.
 */
package net.dorlevik.etrip.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences access; the last argument picks the settings file (true) or the data file. */
public class SPUtil {

    private static SharedPreferences sp(Context context, boolean settings) {
        return context.getSharedPreferences(settings ? "etrip_settings" : "etrip_data", Context.MODE_PRIVATE);
    }

    public static void putStringData(String key, String value, Context context, boolean settings) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        sp(context, settings).edit().putString(key, value).apply();
    }

    public static String getStringData(String key, String defValue, Context context, boolean settings) {
        return sp(context, settings).getString(key, defValue);
    }

    public static void putBooleanData(String key, boolean value, Context context, boolean settings) {
        sp(context, settings).edit().putBoolean(key, value).apply();
    }
}
