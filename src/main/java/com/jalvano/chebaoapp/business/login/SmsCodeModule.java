/*
 * Requests an SMS verification code for a phone number, signing each request with a hashKey and a
 * token derived from a hashToken kept in Hawk storage. When that pair is absent, or the server
 * answers with code 2013, a fresh pair is fetched and stored, then the code request is repeated.
 * The count field limits the 2013 path to one refetch per sendVerifyCode call. Successes and
 * network errors reach the optional callback, while token failures surface as toasts.
 */
package com.jalvano.chebaoapp.business.login;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.Base64;
import com.jalvano.chebaoapp.utils.HMACSHA1;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码模块
 */
public class SmsCodeModule {
    private Context context;
    public SmsCodeModuleCallback callback;
    /**
     * Refetches still allowed after a 2013 answer; each sendVerifyCode resets it to 1.
     */
    private int count;

    private static final String retryCode = "2013";

    public SmsCodeModule(Context context){
        count = 1;
        this.context = context;
    }

    //发送验证码
    public void sendVerifyCode(final String phone){
        count = 1;

        requestVerifyCode(phone);
    }

    //请求验证码，不重置重试次数
    private void requestVerifyCode(final String phone){
        String hashKey = (String)Hawk.get("hashKey");
        String hashToken = (String)Hawk.get("hashToken");

        // Both stored values must be present and non-empty; otherwise the pair is fetched first,
        // and requestSMSToken calls back into this method once it is stored.
        if (hashKey != null && !hashKey.equals("")
                && hashToken != null && !hashToken.equals("")){
            String encodeToken = getEncryptToken(hashToken);

            NetRequest.getVerifyCode(context,phone,hashKey,encodeToken,new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    try {
                        JSONObject json = new JSONObject((String)o);

                        String success = json.getString("success");

                        // A missing success or data field throws JSONException, which is only
                        // printed, so neither callback method runs.
                        if (success.equals("true")){
                            if (callback != null){
                                callback.requestVerifyCodeSuccess(o);
                            }
                        }else {
                            JSONObject data = json.getJSONObject("data");
                            String message = data.getString("message");
                            String code = data.getString("code");

                            // Only code 2013 triggers a retry; any other failure code ends here
                            // with no callback or toast, and message is used only if the retry
                            // budget is spent.
                            if (code.equals(retryCode)){
                                retry(phone,message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (callback != null){
                        callback.requestVerifyCodeError(volleyError);
                    }
                }
            });
        }else{
            requestSMSToken(phone);
        }

    }

    //对逆序字符串与原字符串做HMAC-SHA1后进行Base64编码
    private String getEncryptToken(String token){
        String result = null;

        String reverStr = reverStr(token);

        byte[] infoBytes = HMACSHA1.getHmacSHA1(reverStr, token);

        String encodeBase64Str = Base64.encode(infoBytes);
        result = encodeBase64Str;

        return result;
    }

    //获取短信验证码token
    private void requestSMSToken(final String phone){
        NetRequest.doRerequestSmsToken(new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                try {
                    JSONObject json = new JSONObject((String)o);

                    String success = json.getString("success");

                    if (success.equals("true")){
                        JSONObject data = json.getJSONObject("data");
                        String hashKey = data.getString("hashKey");
                        String hashToken = data.getString("hashToken");

                        // Storing the new pair before re-requesting lets requestVerifyCode find
                        // it, and later sends reuse it without another token request.
                        Hawk.put("hashKey",hashKey);
                        Hawk.put("hashToken",hashToken);

                        // Does not reset count, so a request reached through retry() keeps its
                        // decremented budget.
                        requestVerifyCode(phone);
                    }else {
                        JSONObject data = json.getJSONObject("data");
                        String message = data.getString("message");

                        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context,"网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 验证失败重试机制
     * 先重新请求token再请求一次验证码
     */
    private void retry(String phone,String message ){
        count --;
        // Example: after sendVerifyCode count is 1; the first 2013 makes it 0, which still
        // refetches; a second 2013 makes it -1 and shows the server message instead.
        if (count >= 0){
            requestSMSToken(phone);
        }else {
            Toast.makeText(context,message,Toast.LENGTH_LONG).show();
        }
    }

    //字符串逆序处理
    private String reverStr(String oriStr){
        String result = "";

        char[] chars = oriStr.toCharArray();

        // Walks from the last character to the first, so "abc" yields "cba"; an empty token yields
        // an empty string.
        for (int i=chars.length-1;i>=0;i--){
            result += chars[i];
        }

        return result;
    }



    /**
     * Implemented by the caller and assigned to the public callback field; success receives the
     * raw response object, error receives the Volley error.
     */
    public interface SmsCodeModuleCallback{
        void requestVerifyCodeSuccess(Object result);
        void requestVerifyCodeError(VolleyError error);
    }
}
