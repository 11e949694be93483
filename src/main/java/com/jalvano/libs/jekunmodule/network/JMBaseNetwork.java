/*
 * Wraps Retrofit for subclasses that supply a host, and turns raw responses and failures into
 * calls on a JMBaseNetworkCallback. A response counts as successful only when its JSON parses with
 * success true. Otherwise the message is taken from data.message and passed through
 * getMessageFormError, which maps known exception texts to user-facing messages.
 * handleSuccessResponseV2 also lets an error-code callback see the parsed error model and decide
 * whether the ordinary fail callback still runs. Header maps come from JMAPIAuthorizationUtil
 * using the stored app name.
 */
package com.jalvano.libs.jekunmodule.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 类的用途 网络请求类，用于包装retrofit
 */

public class JMBaseNetwork {

    /**
     * Stays null when getHost returns the empty default, because the builder throws on an empty
     * base URL and the exception is swallowed.
     */
    public Retrofit reftrofit;

    private String appName = "";
    public void setAppName(String appName){
        this.appName = appName;
    }

    public Context context;

    /**
     * initRetrofit runs inside this constructor, so a subclass's getHost override is called before
     * that subclass's own fields are initialised.
     */
    public JMBaseNetwork(Context activityContext) {
        this.context = activityContext;
        initRetrofit();
    }


    public void initRetrofit(){
        try {
            reftrofit = new Retrofit.Builder()
                    .baseUrl(getHost())
                    .build();
        }catch (Exception e){

        }
    }




    /**
     * An empty body makes fromJson return null, and reading success then throws; this and any
     * parse error give false.
     */
    public static boolean isSuccessResponse(String resultJson){
        Gson gson = new GsonBuilder().serializeNulls().create();
        try{
            JMBaseNetworkModel jsonResult = gson.fromJson(resultJson, JMBaseNetworkModel.class);
            return jsonResult.success;
        }catch (Exception e){
            return false;
        }
    }

    public static String getMessage(String errorMessage){
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            JMBaseNetworkErrorModel errorModel = gson.fromJson(errorMessage, JMBaseNetworkErrorModel.class);
            // A missing data object gives a string starting "unknow error message", which
            // getMessageFormError maps further; a data object without a message gives null.
            return errorModel.data.message;
        }catch (Exception e){
            return "unknow error message" + e.toString();
        }
    }

    public static void handleSuccessResponse(Call<ResponseBody> call, Response<ResponseBody> response,JMBaseNetworkCallback callback){
        String resultJson = "";
        Headers headers = null;
        try{
            // An exception here, for example from a null body, leaves resultJson empty and headers
            // null, which sends the response down the fail branch.
            resultJson = response.body().string();
            Log.d("网络请求的主体",resultJson == null ? "空的" : resultJson);
            headers = response.headers();
        }catch (Exception e){
            Log.i("response extra tag:",e.toString());
        }

        if(isSuccessResponse(resultJson) && callback != null){
            try{
                // Exceptions thrown by the caller's success handler are caught and reported
                // through fail, with a fixed text and the mapped exception message.
                callback.success(resultJson,headers);
            }catch (Exception e){
                String formErrorMessage = getMessageFormError(e.toString());
                if(formErrorMessage != null){
                    callback.fail("解析出错",headers,formErrorMessage);
                }
            }
        }else if(callback != null){
            Log.d("这是网络请求",resultJson);
            // For {"data":{"message":"bad"}} this is "bad". A null message becomes the generic
            // unknown-error text in getMessageFormError, so fail is still called.
            String message = getMessage(resultJson);
            String formErrorMessage = getMessageFormError(message);
            if(formErrorMessage != null){
                callback.fail(resultJson,headers,formErrorMessage);
            }
        }
    }

    public static void handleSuccessResponseV2(Call<ResponseBody> call, Response<ResponseBody> response,JMBaseNetworkCallback callback,JMBaseNetworkErrorCodeCallback errorCodeCallback){
        String resultJson = "";
        Headers headers = null;
        try{
            resultJson = response.body().string();
            Log.d("网络请求的主体",resultJson == null ? "空的" : resultJson);
            headers = response.headers();
        }catch (Exception e){
            Log.i("response extra tag:",e.toString());
        }

        if(isSuccessResponse(resultJson) && callback != null){
            try{
                callback.success(resultJson,headers);
            }catch (Exception e){
                String formErrorMessage = getMessageFormError(e.toString());
                if(formErrorMessage != null){
                    callback.fail("解析出错",headers,formErrorMessage);
                }
            }
        }else if(callback != null){
            Gson gson = new GsonBuilder().serializeNulls().create();
            try {
                // If parsing throws here, the ordinary fail callback reports the failure.
                JMBaseNetworkErrorModel jmBaseNetworkErrorModel =  gson.fromJson(resultJson, JMBaseNetworkErrorModel.class);

                // The error-code callback runs first; isShouldExecuteOldFailCallback returning
                // false suppresses the ordinary fail path.
                if(errorCodeCallback != null){
                    errorCodeCallback.onFail(jmBaseNetworkErrorModel);
                }

                if(errorCodeCallback == null || errorCodeCallback.isShouldExecuteOldFailCallback(jmBaseNetworkErrorModel)){
                    Log.d("这是网络请求",resultJson);
                    String message = getMessage(resultJson);
                    String formErrorMessage = getMessageFormError(message);
                    if(formErrorMessage != null){
                        callback.fail(resultJson,headers,formErrorMessage);
                    }
                }
            }catch (Exception e){
                // Reached when parsing or the error-code callback throws; the ordinary fail
                // callback then reports the message.
                String formErrorMessage = getMessageFormError(getMessage(resultJson));
                if(formErrorMessage != null){
                    callback.fail(resultJson,headers,formErrorMessage);
                }
            }
        }
    }
    /**
     * Transport failures go only to networkFail, with t.toString() mapped through
     * getMessageFormError.
     */
    public static void handleFailResponse(Call<ResponseBody> call, Throwable t,JMBaseNetworkCallback callback){
        String message = t.toString();
        Log.d("原始的错误", message);
        if(callback != null){
            String formErrorMessage = getMessageFormError(message);
            if(formErrorMessage != null){
                callback.networkFail(formErrorMessage);
            }
        }
    }


    /**
     * Checks run in order and later matches overwrite earlier ones. A null input gives a fixed
     * unknown-error text, and unmatched input is returned as it is, so the result is never null.
     */
    public static String getMessageFormError(String originalError){
        if(originalError == null){
            return "未知错误";
        }
        String formErrorMessage = originalError;
        if(originalError.startsWith("java.lang.NullPointerException")){
            formErrorMessage = "数据异常";
        }
        // Matches what getMessage returns when Gson throws, since Gson exception class names begin
        // with com.google.gson.
        if(originalError.startsWith("unknow error message" + "com.google.gson")){
            formErrorMessage = "数据解析有误";
        }
//        处理无网络的错误
        Boolean networkChanged = false;
        // Two specific host lookups, connect failures and timeouts set networkChanged, so the
        // generic UnknownHostException rule below does not overwrite this text.
        if(originalError.startsWith("java.net.UnknownHostException: Unable to resolve host \"crm-trans.example\": No address ")||
                originalError.startsWith("java.net.UnknownHostException: Unable to resolve host \"app-trans.example\": No address ")||
                originalError.startsWith("java.net.ConnectException: Failed to connect")||
                originalError.startsWith("java.net.SocketTimeoutException")){
            formErrorMessage = "请检查网络是否顺畅，可检查其他网页访问情况";
            networkChanged = true;
        }
        if(originalError.startsWith("java.net.UnknownHostException") && !networkChanged){
            formErrorMessage = "网络故障，请检查网络设置";
        }
        // Any text containing "Socket closed" ends with the network-fault message, whatever
        // matched before.
        if(originalError.indexOf("Socket closed") >= 0){
            formErrorMessage = "网络故障，请检查网络设置";
        }

        return formErrorMessage;
    }

    //获得不需要验证的head
    public JMNetworkParam getDefaultHttpHeader(Context context){
        return JMAPIAuthorizationUtil.getDefaultHeaderMap(context,appName);
    }
    //获得需要验证的head
    public JMNetworkParam getAuthHttpHeader(Context context, String path, String requestMethod,
                                            JMNetworkParam param, File requestImage){
        return JMAPIAuthorizationUtil.getHeaderMap(context,path,requestMethod,param,requestImage,appName);
    }

//    子类中重写以提供host
    public String getHost(){
        // Subclasses return their base URL here; the empty default leaves reftrofit null.
        return "";
    }
}
