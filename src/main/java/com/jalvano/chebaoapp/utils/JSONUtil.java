/*
 * Serializes any object to a JSON string with a fresh Gson.
 */
package com.jalvano.chebaoapp.utils;

import com.google.gson.Gson;

public class JSONUtil {

    public static String getJsonString(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

}
