package com.jalvano.chebaoapp.utils;

import com.google.gson.Gson;

public class JSONUtil {

    public static String getJsonString(Object obj) {
        String jsonStr = null;
        Gson gson;
        gson = new Gson();
        jsonStr = gson.toJson(obj);
        return jsonStr;
    }

}
