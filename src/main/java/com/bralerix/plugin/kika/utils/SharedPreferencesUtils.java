/*
 * Reads and writes single typed values in one private preferences file shared by every caller.
 * Writes use apply, so later reads in the same process see them at once while the disk write
 * finishes in the background.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String PREFS_NAME = "kika_theme_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Same as the boolean overload of setSharedPreferences.
     */
    public static void setSharedPreferencesBoolean(Context context, String key, boolean value) {
        setSharedPreferences(context, key, value);
    }

    public static void setSharedPreferencesInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public static long getSharedPreferencesLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static boolean getSharedPreferencesBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * A missing key reads as 0, so an unset key cannot be told apart from a stored 0.
     */
    public static int getSharedPreferencesInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }
}
