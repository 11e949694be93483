/*
 * Handles an ACTION_VIEW intent by reading the op, op_type and json query parameters from its data
 * URI. The json value is parsed into a Content to get a title, and op_type, content and title are
 * passed to H5TurnToActivityUtil.turnToActivity2. One eagerly built instance is shared through
 * getH5Single, so its fields persist between calls.
 */
package com.jalvano.chebaoapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.model.Content;

import java.net.URLDecoder;
import java.util.HashMap;

public class H5StartConfig {
    private static final String TAG = "H5StartConfig";

    private static boolean isFistCome = true;

    private String jekun_user_id = "";
    private String username = "";
    private String userJson = "";
    private String op = "";
    private String op_type = "";
    private String webJson = "";

    private String protocol;

    private String title;

    private HashMap<String,String> paramsMap;
    private Content content;

    private static  H5StartConfig instance = new H5StartConfig();

    public static H5StartConfig getH5Single() {
        return instance;
    }

    public void configH5start(Activity context, Intent intent){
        String action = intent.getAction();
        // Other actions, or a VIEW intent without data, do nothing.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                paramsConfig(uri.toString(),context);
            }
        }
    }

    private void paramsConfig(String url,Activity context){
        int index = url.indexOf(":");
        url.substring(0,index);
        paramsMap = GetUrlParamsUtils.getUrlParams(url);
        this.op = paramsMap.get("op");
        this.op_type = paramsMap.get("op_type");
        this.webJson = paramsMap.get("json");
        // The json value is URL-decoded before Gson parses it. If it is absent or fails to parse,
        // content and title keep whatever an earlier call set.
        if (webJson != null && !webJson.equals("")){
            webJson = URLDecoder.decode(webJson);
            Gson gson = new Gson();
            try {
                content = gson.fromJson(webJson,Content.class);
            }catch(Exception e){
            }
            if (content != null) {
                title = content.title;
            }
        }

        // Navigation runs whether or not json was present.
        H5TurnToActivityUtil.turnToActivity2(context,null, op_type, content,title, "", "",null,true);
    }


}
