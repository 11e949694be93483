package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns a JSON reply into its model class with Gson.
 */
public class ModelUtil {

    /**
     * Parses json into an instance of cls; null or empty json gives null, and malformed json
     * throws JsonParseException.
     */
    public static Object getModelFronJSONString(String json, Class<?> cls) {
        // A new Gson on each call; the caller casts the result to cls.
        return new Gson().fromJson(json, cls);
    }

    /**
     * Like {@link #getModelFronJSONString(String, Class)}, and tells the user when the reply
     * cannot be read before the exception is rethrown.
     */
    public static Object getModelFronJSONString(Context context, String json, Class<?> cls) {
        try {
            return getModelFronJSONString(json, cls);
        } catch (JsonParseException e) {
            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
            // Rethrown after the toast so the caller still decides how to recover; Toast needs a
            // thread with a Looper.
            throw e;
        }
    }
}
