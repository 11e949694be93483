/*
 * Builds HTTP header maps for API requests. getDefaultHeaderParams gives only the city id and a
 * composed User-Agent. getAuthorDefaultParamsV2 also adds Date, Entity-Length and a signed
 * Authorization value, computing the date and length once and feeding the same values to both the
 * signature and the headers. Stored inputs come from Hawk under the keys city_id,
 * start_local_time, start_server_time, access_id and access_key.
 */
package com.jalvano.chebaoapp.utils;

import android.os.Build;
import android.util.Log;

import com.jalvano.chebaoapp.JekunApplicationLike;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.orhanobut.hawk.Hawk;

import java.io.File;

public class APIAuthorizationUtil {

    private static final ParamsMap DEFAULT_PARAMS = new ParamsMap();


    public static ParamsMap getDefaultHeaderParams() {
        ParamsMap headerParams = new ParamsMap();
        String userAgent = System.getProperty("http.agent");
        String versionCode = ApkInformation.getVerName(JekunApplicationLike.getInstance().getApplication());
        String networkType = com.jalvano.chebaoapp.utils.NetworkUtils.GetNetworkType(JekunApplicationLike.getInstance().getApplication());
        String phoneType = android.os.Build.VERSION.RELEASE;
        // Hawk falls back to 0 when no city is stored, so the header then reads "0".
        String cityIdString = String.valueOf(Hawk.get("city_id", 0));
        if (cityIdString == null || cityIdString.equals("")) {
            cityIdString =  0 + "";
        }
        headerParams.put2("city-id", cityIdString);
        // User-Agent is the system http.agent followed by JalvanoApp/<version name>,
        // Android/<release> and NetType/<network type>.
        headerParams.put2("User-Agent", userAgent + " JalvanoApp/" + versionCode + " Android/"+phoneType + " NetType/" + networkType);

        return  headerParams;
    }

    public static ParamsMap getAuthorDefaultParamsV2(String mothodType, String contentMD5, File file, ParamsMap request_params) {

        // Puts go into the map returned by DEFAULT_PARAMS.clone(), not into the static map itself.
        ParamsMap headerParams = (ParamsMap) DEFAULT_PARAMS.clone();

        // The date is taken once, so the signed text and the Date header hold the same value.
        String dateStr = getDate();

        long entityLength = getEntityLength(mothodType, request_params, file);

        // contentMD5 goes in as the signature's second field, and the entity length is turned into
        // a string.
        String authorization = getAuthorization(mothodType, contentMD5, entityLength + "", dateStr);

        String userAgent = System.getProperty("http.agent");
        String versionCode = ApkInformation.getVerName(JekunApplicationLike.getInstance().getApplication());
        String networkType = com.jalvano.chebaoapp.utils.NetworkUtils.GetNetworkType(JekunApplicationLike.getInstance().getApplication());
        String phoneType = android.os.Build.VERSION.RELEASE;
        String cityIdString = String.valueOf(Hawk.get("city_id", 0));
        if (cityIdString == null || cityIdString.equals("")) {
            cityIdString =  0 + "";
        }
        headerParams.put2("city-id", cityIdString);
        headerParams.put2("Date", dateStr);
        headerParams.put2("Authorization", authorization);
        headerParams.put2("Entity-Length", entityLength);
        headerParams.put2("User-Agent", userAgent + " JalvanoApp/" + versionCode + " Android/"+phoneType + " NetType/" + networkType);

        return headerParams;
    }

    /**
     * 求出实体的长度
     * @param mothodType
     * @param request_params
     * @param file
     * @return entityLength
     */
    public static long getEntityLength(String mothodType, ParamsMap request_params, File file) {
        // 只有不是get且有上传文件时,实体长度=参数 和 文件长度之和,否则为零
        if (!mothodType.equals("GET") && !mothodType.equals("get")) {
            // Only "GET" and "get" count as GET; any other spelling goes on. Example: POST with
            // params a=1 and b=22 and a 100-byte file gives 8 + 100 = 108. With no file the result
            // is 0 even when params exist.
            long paramLength = getParamLength(request_params);

            if (file != null) {
                return file.length() + paramLength;
            }
        }
        return 0l;
    }

    /**
     * 计算参数的长度
     *
     * @param request_params
     * @return
     */
    public static long getParamLength(ParamsMap request_params) {

        // Builds key=value pairs joined by &, drops the trailing &, and returns the length in
        // chars. Example: {a=1, b=22} gives "a=1&b=22", length 8. Key order does not change the
        // length, and a null or empty map gives 0.
        StringBuilder sbParams = new StringBuilder();

        if(request_params != null && !request_params.keySet().isEmpty()){

            for(String keyTemp : request_params.keySet()){
                sbParams.append(keyTemp).append("=").append(request_params.get(keyTemp)).append("&");
            }
            // The map was checked non-empty, so at least one trailing & is present to remove.
            sbParams.delete(sbParams.length()-1, sbParams.length());

            String content = sbParams.toString();

            return content.length();
        }else{
            return 0;
        }
    }

    /**
     * 返回GMT时间格式
     *
     * @return
     */
    public static String getDate() {

        // Estimates the current server time as the stored server start value plus the whole
        // seconds elapsed since the stored local start. Example: server start 1000, local start
        // 5000, now 8500 gives (8500-5000)/1000 = 3, since integer division drops 500. getGMTTime
        // then receives 1003 * 1000 = 1003000.
        long start_local_time = Hawk.get("start_local_time", 0l);
        long start_server_time = 0l;
        // start_server_time may be stored as a String or as a number. The String form is parsed
        // with Long.valueOf, which throws NumberFormatException if the text is not numeric.
        Object server_time = Hawk.get("start_server_time", 0l);
        if(server_time instanceof String) {
            start_server_time = Long.valueOf((String) server_time);
        } else {
            start_server_time = Hawk.get("start_server_time", 0l);
        }

        long temp_local_time = TimeRender.getSystemNowTime();
        //时间间隔
        long time_internal = (temp_local_time - start_local_time)/1000;

        return TimeRender.getGMTTime((start_server_time + time_internal)*1000);
    }

    /**
     * 拼接Authorization的String
     * @param access_key
     * @param entityLength
     * @param requestType
     * @param dateStr
     * @return authorization
     */
    public static String getAuthorization(String requestType, String access_key, String entityLength, String dateStr) {

        String result = "";

        // Hawk returns "" when no access id or key is stored.
        String access_id = (String) Hawk.get("access_id", "");
        String access_key1 = (String) Hawk.get("access_key", "");

        // Fields are joined by the two characters backslash and n, not a newline, in the order
        // method, contentMD5 (received as access_key), entity length, date. Any check of this
        // signature has to rebuild exactly this text.
        String contentString = requestType+"\\n" + access_key + "\\n" + entityLength+"\\n" + dateStr;

        Log.e("加密的原创str----->", contentString);
        try {
            Base64 m_base64 = new Base64();
            // If anything throws, result stays empty and the header becomes "Jekun <access_id>:"
            // with no signature part.
            result = m_base64.encode(HMACSHA1.getHmacSHA1(contentString, access_key1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "Jekun " + access_id+":"+result ;
    }
}
