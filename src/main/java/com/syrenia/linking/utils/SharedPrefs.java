/*
 * Thin wrappers over the app's private SharedPreferences files, where each call names the file and
 * the key. Missing keys read as "", false or 0, so an unset int looks the same as a stored 0.
 * Writes use commit(), which writes to disk synchronously on the caller's thread.
 */
package com.syrenia.linking.utils;

import android.content.Context;

public class SharedPrefs {
    public static String getString2(Context context, String pref,String key) {
        return context.getSharedPreferences(pref, Context.MODE_PRIVATE).getString(key, "");
    }
    /**
     * Removes every key in the named file.
     */
    public static void clear2(Context context, String pref) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void putInt2(Context context, String pref, String key, int value) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void putString2(Context context, String pref, String key, String value) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
    public static void putBoolean2(Context context,String pref, String key, boolean value) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
    public static boolean getBoolean2(Context context,String pref, String key) {
        return context.getSharedPreferences(pref, Context.MODE_PRIVATE).getBoolean(key, false);
    }
    public static int getInt2(Context context, String pref,String key) {
        return context.getSharedPreferences(pref, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
