/*
 * Holds the shared Retrofit instance and the static helpers that turn Retrofit outcomes into
 * BaseNetworkContact callbacks. The constructor calls initRetrofit, which subclasses override, so
 * an override runs before the subclass's own field initializers and must not rely on them.
 * handleSuccessResponse reads the body as text, checks the JSON success flag through
 * isSuccessResponse, and reports success or fail; handleFailResponse reports networkFail for
 * transport failures. Error text passes through ErrorMessageUtil.getMessageFormError, and a null
 * result from it means no callback is made.
 */
package com.jalvano.chebaoapp.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.model.network.BaseNetworkErrorModel;
import com.jalvano.chebaoapp.model.network.BaseNetworkModel;
import com.jalvano.chebaoapp.utils.ErrorMessageUtil;
import com.jalvano.chebaoapp.utils.ExceptionUtil;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BaseNetwork {
    public Context context;
    public Retrofit reftrofit;

    public BaseNetwork(Context context){
        this.context = context;
        initRetrofit();
    }

    /**
     * 初始化Retorfit 服务对象
     */
    public void initRetrofit(){
        reftrofit = new Retrofit.Builder()
                .baseUrl("api.autoservice.example")
                .build();
    }

    /**
     * Returns the success flag of the parsed BaseNetworkModel; any parse error, or empty input
     * where Gson yields null and reading the flag throws, gives false.
     */
    public static boolean isSuccessResponse(String responseStr){
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        try {
            BaseNetworkModel result = gson.fromJson(responseStr,BaseNetworkModel.class);
            return result.success;
        }catch (Exception e){
            ExceptionUtil.HandleException(e);
            return false;
        }
    }
    /**
     * Returns data.message from the error JSON; if parsing fails or data is absent, returns
     * "unknow error message" followed by the exception text.
     */
    public static String getMessage(String errorResponseStr){
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        try {
            BaseNetworkErrorModel model = gson.fromJson(errorResponseStr,BaseNetworkErrorModel.class);
            return model.data.message;
        }catch (Exception e){
            ExceptionUtil.HandleException(e);
            return "unknow error message" + e.toString();
        }
    }
    /**
     * Retrofit also calls onResponse for HTTP error statuses, where body() is null; that exception
     * is caught, responseString stays empty, the success check then fails and the fail branch
     * runs.
     */
    public static void  handleSuccessResponse(Call<ResponseBody> call, Response<ResponseBody> response,BaseNetworkContact callBack){
        String responseString = "";
        Headers headers = null;
        try{
            ResponseBody body = response.body();
            responseString = body.string();
            Log.d("网络请求的主体",responseString == null ? "空的" : responseString);

            headers = response.headers();
        }catch (Exception e){
            ExceptionUtil.HandleException(e);
            Log.i("response extra tag:",e.toString());
        }
        //服务器错误也可能会走成功的回调。需要看后台有没有success字段
        if (isSuccessResponse(responseString) && callBack != null){
            try{
                callBack.success(responseString,headers);
            }catch (Exception e){
                // An exception thrown inside the success callback is reported as a parse failure,
                // but only when getMessageFormError returns a non-null message.
                String extraMessage = ErrorMessageUtil.getMessageFormError(e.toString());
                if (extraMessage != null){
                    callBack.fail("解析出错",headers,extraMessage);
                }
            }
        }else if (callBack != null){
            Log.d("这是网络请求",responseString);
            String extraMessage = ErrorMessageUtil.getMessageFormError(BaseNetwork.getMessage(responseString));
            if (extraMessage != null){
                callBack.fail(responseString,headers,extraMessage);
            }
        }
    }
    public static void handleFailResponse(Call<ResponseBody> call, Throwable t,BaseNetworkContact callBack){
        Log.d("原始的错误",t.toString());
        if (callBack != null){
            String extraMessage = ErrorMessageUtil.getMessageFormError(t.toString());
            if (extraMessage != null){
                callBack.networkFail(extraMessage);
            }
        }

    }
}
