/*
 * Every helper from make opens the same private file, so values written through one helper are
 * read back by any other.
 */
package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the app's SharedPreferences file.
 */
public class SPHelper {

    private static final String FILE_NAME = "chebaoapp";

    private final SharedPreferences preferences;

    private SPHelper(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A helper over the app's preferences file. */
    public static SPHelper make(Context context) {
        return new SPHelper(context);
    }

    public String getStringData(String key, String defValue) {
        // The default is returned only when the key is missing.
        return preferences.getString(key, defValue);
    }

    public boolean getBooleanData(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLongData(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setStringData(String key, String value) {
        // apply saves in the background and reports no result; reads right after already see the
        // new value.
        preferences.edit().putString(key, value).apply();
    }
}
