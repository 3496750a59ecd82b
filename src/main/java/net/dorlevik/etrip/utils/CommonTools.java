/*
 * Reads the installed app's versionName from PackageManager; if looking up its own package fails,
 * it returns an empty string.
 */
package net.dorlevik.etrip.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonTools {

    public static String getClientVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
