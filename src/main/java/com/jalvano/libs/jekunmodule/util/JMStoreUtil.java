package com.jalvano.libs.jekunmodule.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Small key/value store of the library, kept in the private SharedPreferences file of the given
 * name. Values are saved as JSON and read back as the type the caller asks for.
 */
public class JMStoreUtil {

    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public JMStoreUtil(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Saves value under key, replacing what was there.
     */
    public void setObject(String key, Object value) {
        // apply() writes to disk later but updates memory at once, so a getObject right after sees
        // the value. A null value is saved as "null".
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * Reads the value under key as clazz (a primitive class gives its wrapper). Returns null when
     * nothing is stored; throws when the stored value cannot be read as clazz, e.g. "" as Integer.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        // Null as default tells a missing key apart from a stored value; a stored "null" also
        // reads back as null.
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }
}
