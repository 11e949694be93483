/*
 * Parses a JSON string into an instance of the given class with Gson. On any parse failure it logs
 * the exception, shows a long toast naming the class, and returns null.
 */
package com.jalvano.libs.jekunmodule.model;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ModelConver {


    public static Object getModelFromJSONString(Context context,String string,Class myClass){
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            return gson.fromJson(string, myClass);
        }catch (Exception e){
            Log.d("模型解析错误",e.toString());
            Toast.makeText(context,getExceptionMessage(e,myClass),Toast.LENGTH_LONG).show();
        }
        return null;
    }



    /**
     * Ignores the exception and builds the text only from the class's toString plus a fixed
     * suffix.
     */
    public static String getExceptionMessage(Exception e, final Class myClass){
        return myClass.toString()+"解析有误";
    }

}
