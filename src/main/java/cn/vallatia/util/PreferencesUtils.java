/*
 * Every accessor opens the file named by the shared static name on each call, so setPreferenceName
 * moves all later reads and writes to another file.
 */
package cn.vallatia.util;

import android.content.Context;

/**
 * Reads and writes strings in one SharedPreferences file, "user_info" unless set otherwise.
 */
public class PreferencesUtils {

    private static String preferenceName = "user_info";

    public static void setPreferenceName(String name) {
        preferenceName = name;
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the change reached storage, so this call
        // blocks its caller.
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
