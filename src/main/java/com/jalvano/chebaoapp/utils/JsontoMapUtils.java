/*
 * Flattens the top-level keys of a JSON object string into a String-to-String map.
 */
package com.jalvano.chebaoapp.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsontoMapUtils {

    /**
     * Never returns null. On a JSONException the error is printed and the map holds whatever
     * entries were added before it, or nothing if parsing failed.
     */
    public static Map<String,String> toMap(String json) {
        Map<String,String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext())
            {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                map.put(key, value);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
