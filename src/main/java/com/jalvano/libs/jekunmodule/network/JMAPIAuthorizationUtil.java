/*
 * Builds signed request headers from credentials and a server-time offset kept in one named
 * JMStoreUtil store. Callers save the access id, the access key, a server timestamp and the client
 * timestamp taken when it arrived; getGMTTime later moves the server clock forward by the client
 * time elapsed since then. getAuthorizationString signs method, path, entity length and that date
 * with HMAC-SHA1 keyed by the access key. getAuthorizationClient (an OkHttp interceptor) and
 * getHeaderMap (a map for Retrofit) both attach the signature with Date, Entity-Date,
 * Entity-Length and Accept headers.
 */
package com.jalvano.libs.jekunmodule.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.jalvano.libs.jekunmodule.util.JMBase64Util;
import com.jalvano.libs.jekunmodule.util.JMHMACSHA1Util;
import com.jalvano.libs.jekunmodule.util.JMStoreUtil;
import com.jalvano.libs.jekunmodule.util.JMStringUtil;
import com.jalvano.libs.jekunmodule.util.JMTimeUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类的用途 用来做网络请求的授权以及一些其它的配置
 */

public class JMAPIAuthorizationUtil {

    /**
     * Store name shared by every getter and setter here; each call opens a new JMStoreUtil on it,
     * so state is shared only through the store.
     */
    public static String kNetworkUtilKey = "JekunAPIAuthorization";

    public static String kAccessKeyKeyName = "access_key";
    public static String kAccessIdKeyName = "access_id";
    public static String kServerTimeStemp = "server_time_stemp";
    public static String kClientTimeStemp = "client_time_stemp";


    /**
     * Writes empty strings rather than removing the keys.
     */
    public static void clearAuthValue(Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        storeUtil.setObject(kAccessKeyKeyName,"");
        storeUtil.setObject(kAccessIdKeyName,"");
        storeUtil.setObject(kServerTimeStemp,"");
        storeUtil.setObject(kClientTimeStemp,"");

    }

    public static void saveAccessKey(String key,Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        storeUtil.setObject(kAccessKeyKeyName,key);
    }

    public static void saveAccessId(String key,Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        storeUtil.setObject(kAccessIdKeyName,key);
    }
    /**
     * Stored as an Integer; getServerTime reads it back as Integer and unboxes it.
     */
    public static void saveServiceTimeStemp(Integer timeStamp,Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        storeUtil.setObject(kServerTimeStemp,timeStamp);
    }
    /**
     * Client clock reading paired with the saved server time; getGMTTime uses the pair as an
     * offset.
     */
    public static void saveClientTimeStemp(long timeStamp,Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        storeUtil.setObject(kClientTimeStemp,timeStamp);
    }

    public static String getAccesskey(Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        return storeUtil.getObject(kAccessKeyKeyName,String.class);
    }

    public static String getAccessId(Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        return storeUtil.getObject(kAccessIdKeyName,String.class);
    }
    /**
     * Unboxing throws if the store returns null for this key.
     */
    public static int getServerTime(Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        return storeUtil.getObject(kServerTimeStemp,Integer.class).intValue();
    }

    public static long getClientTime(Context context){
        JMStoreUtil storeUtil = new JMStoreUtil(context,kNetworkUtilKey);
        return storeUtil.getObject(kClientTimeStemp,long.class).longValue();
    }

    /**
     * 获取授权的字符串
     */
    public static String getAuthorizationString(Context context, String path, String method, String EntityLength, String GMTTimeString){
        // Stays null when method or either stored credential is null, or when reading them throws,
        // so callers leave out the Authorization header.
        String authorization = null;
        String password = "";
        String getUsername = "";
        try {
            password =  JMAPIAuthorizationUtil.getAccesskey(context);
            getUsername = JMAPIAuthorizationUtil.getAccessId(context);
            if(method == null || getUsername == null || password == null ){
                return null;
            }
            String key = "";
            // The separators are the two literal characters backslash and n, not newlines. For
            // example, GET, path "api/user", length 0 and a date join as GET\napi/user\n0\n<date>,
            // where each \n is those two characters.
            String format = method + "\\n" + path + "\\n" + EntityLength + "\\n" + GMTTimeString;
            try {
                JMBase64Util base64 = new JMBase64Util();
                byte[] hmacSHA1 = JMHMACSHA1Util.getHmacSHA1(format, password);
                key = base64.encode(hmacSHA1);
            }catch (Exception e){
                Log.i("convert authorization:",e.toString());
            }
            authorization = "Jekun " + getUsername + ":" + key;
        }catch (Exception e){}

        return authorization;
    }

    /**
     * 获取授权的字符串
     */
    public static String getAuthorizationStringTest(Context context, String path, String method, String EntityLength, String GMTTimeString,String getUsername,String password){
        // Same signing as getAuthorizationString, but the id and key are passed in instead of read
        // from the store; returns null only when method, id or key is null.
        String authorization = null;
        if(method != null && getUsername != null && password != null ){
            String key = "";
            String format = method + "\\n" + path + "\\n" + EntityLength + "\\n" + GMTTimeString;
            try {
                JMBase64Util base64 = new JMBase64Util();
                byte[] hmacSHA1 = JMHMACSHA1Util.getHmacSHA1(format, password);
                key = base64.encode(hmacSHA1);
            }catch (Exception e){
                Log.i("convert authorization:",e.toString());
            }
            authorization = "Jekun " + getUsername + ":" + key;
        }
        return authorization;
    }

    /**
     *  获取访问路径,去掉最前面的/和？后面的查询参数
     *
     * @param requestUrl 请求的url地址
     * @return java.lang.String
     */
    public static String getPath(String requestUrl){
//        需要给请求的url地址在加上一个http，
        Uri parse = Uri.parse("http://a.com"+requestUrl);
        // The dummy scheme and host let a relative URL like "/api/user?x=1" parse; getPath keeps
        // only the path part, dropping the query.
        String path = parse.getPath();
        try {
            // Strips one leading slash, so "/api/user?x=1" becomes "api/user". An empty or null
            // path throws inside the try; the exception is logged and the path is returned
            // unchanged.
            path = path.substring(0,1).equals("/") ? path.substring(1,path.length()) : path;
        }catch (Exception e){
            Log.i("handle path error:",e.toString());
        }
        return path;
    }

    public static String getGMTTime(Context context){
        long clientTime = JMAPIAuthorizationUtil.getClientTime(context) ;
        int serverTime = JMAPIAuthorizationUtil.getServerTime(context);
        // Server time plus the client time elapsed since it was saved: server 1000, saved client
        // 5000 and now 5300 give 1300.
        long realServerTime = serverTime + (JMTimeUtil.getNowJavaTimeStamp() - clientTime);
        return JMTimeUtil.getGMTTimeByJavaTimeStamp(realServerTime);
    }

    /**
     * 获取拼接后参数字符串的长度
     */
    public static long getParamLength(JMNetworkParam param){
        // Length of "k1=v1&k2=v2" built in HashMap iteration order, which does not affect the
        // total. A null value is appended as the four characters "null". A null or empty map gives
        // 0.
        long entityLength = 0l;
        StringBuilder paramBuilder = new StringBuilder();
//        拼接参数，判空崩溃
        if(!(param == null || param.keySet().isEmpty())){
            for (String key : param.keySet()){
                paramBuilder.append(key);
               paramBuilder
                       .append("=")
                       .append(param.get(key))
                       .append("&");
            }
            //            去掉最后一个&字符
            paramBuilder.delete(paramBuilder.length()-1,paramBuilder.length());
//                    获取最终的长度
            entityLength = paramBuilder.toString().length();
        }
        return entityLength;
    }

    public static long getEntityLength(String method,JMNetworkParam param,File requestImage){
        // Only "GET" and "get" count as bodiless; other spellings such as "Get" go on to the
        // parameter length.
        if(method.equals("GET") || method.equals("get")){
            return 0;
        }
        long entityLength = getParamLength(param);
        // With a file, the result is the parameter string length plus the file size in bytes.
        // Without a file it returns 0 and drops the parameter length, so a POST with "a=1" and no
        // file yields 0.
        if(!(requestImage == null)){
//            处理读取并且拼接文件的问题，这边只获取文件的长度即可，其它东西应该不用管
            entityLength += requestImage.length();
            return entityLength;
        }
        // 没有文件时长度记为0
        return 0;
    }


    /**
     * The date and entity length are computed once here, so every request through the returned
     * client reuses the same Date, Entity-Length and signature inputs.
     */
    public static OkHttpClient getAuthorizationClient(final Context context,final String path,final String method, JMNetworkParam param, File requestImage){
        String GMTTimeString = getGMTTime(context);
//        获取不同的请求
        long entityLength = getEntityLength(method, param, requestImage);

        final String contentLength = entityLength + "";
        final String GMTTime = GMTTimeString;

        OkHttpClient.Builder okToken = new OkHttpClient.Builder();
        okToken.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                // Signs the path given to getAuthorizationClient as it is, whereas getHeaderMap
                // first runs its path through getPath.
                String authorization = getAuthorizationString(context, path, method, contentLength, GMTTime);
                Request.Builder tokenBuilder = originRequest.newBuilder();
                if (authorization != null) {
                    tokenBuilder.header("Authorization", authorization);
                }
                Request requestWithToken = tokenBuilder
                        .header("Accept", "application/json")
                        .header("Date", GMTTime)
                        .header("Entity-Date",GMTTime)
                        .header("Entity-Length",contentLength)
                        .method(originRequest.method(), originRequest.body())
                        .build();
                Response response = chain.proceed(requestWithToken);
                return response;
            }
        });
        return okToken.build();
    }

    /**
     * 直接使用retrofit这边需要自己做处理
     *
     * 返回直接和header组合好了的字符串
     * @param context 上下文
     * @param path 请求的路径，因为这边的路径有可能存在特殊处理的需要所以单独传递进来
     * @param requestMethod 请求的方法
     * @param param 参数列表，用于计算contentLength
     * @param requestImage 请求的图片，用于计算contentLength
     * @return com.jalvano.libs.jekunmodule.network.JMNetworkParam
     */
    public static JMNetworkParam getHeaderMap(Context context, String path, String requestMethod,
                                              JMNetworkParam param, File requestImage,String appName){
        String GMTTimeString = getGMTTime(context);
        String url = getPath(path);
        long entityLength = getEntityLength(requestMethod, param, requestImage);
        //        处理真是的authorization
        String authorizationString = getAuthorizationString(context, url, requestMethod , entityLength + "",
                GMTTimeString);
        JMNetworkParam headerMap = new JMNetworkParam();
        // Stores null here when getAuthorizationString returns null.
        headerMap.put2("Authorization",authorizationString);
        headerMap.put2("Date", GMTTimeString);
        headerMap.put2("Entity-Date",GMTTimeString);
        headerMap.put2("Entity-Length",entityLength+"");
        headerMap.put2("Accept","application/json");
        try {
            // If building the User-Agent throws, the header is left out and the rest of the map is
            // still returned.
            headerMap.put2("User-Agent",getUserAgentString(context,appName));
        }catch (Exception e){

        }
        return headerMap;
    }

    /*
    * 获取只带User-Agent的header
    */
    public static JMNetworkParam getDefaultHeaderMap(Context context,String appName){
        JMNetworkParam headerMap = new JMNetworkParam();
        try {
            headerMap.put2("User-Agent",getUserAgentString(context,appName));
        }catch (Exception e){

        }
        return headerMap;
    }

    /**
     * 拼接User-Agent字符串
     */
    public static String getUserAgentString(Context context,String appName) {
        //系统自带浏览器信息
        String useragent = "";
        useragent = WebSettings.getDefaultUserAgent(context.getApplicationContext());
        //app信息
        String appinfo = (JMStringUtil.isEmpty(appName) ? "JalvaNo" : appName )+ "/" + JMNetworkHelper.getVersionName(context);
        //系统信息
        String system = "Android/" + Build.VERSION.RELEASE;
        String networkType = "Unknow";
        try {
            JMNetworkState networkState = new JMNetworkState();
            // A connection that is neither Wi-Fi nor GPRS stays "Unknow". So does any exception
            // thrown by the state checks.
            if(networkState.hasNetWorkConnection(context)){
                if(networkState.hasWifiConnection(context)){
                    networkType = "WIFI";
                }else if(networkState.hasGPRSConnection(context)){
                    networkType = "4G";
                }
            }else{
                networkType = "NoConnection";
            }
        }catch (Exception e){

        }
        String networkTypeString = "NetType/"+networkType;

        // Result looks like "<webview agent> Demo/1.2 Android/11 NetType/WIFI".
        useragent += " "+appinfo+" "+ system+" "+networkTypeString;

        return useragent;
    }
}
