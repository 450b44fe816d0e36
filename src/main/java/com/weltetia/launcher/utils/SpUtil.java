package com.weltetia.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. Missing strings read as "", missing numbers and flags as 0 / false.
 */
public class SpUtil {
    private static final String SP_NAME = "launcher_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }
}
