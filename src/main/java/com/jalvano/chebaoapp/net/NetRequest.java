/*
 * Builds every HTTP call the app makes to its service API. Most public static methods fill a
 * ParamsMap of fields, choose a header map, and pass both to a NetUtil helper, returning the
 * Volley Request it gives back; the multipart upload methods instead run a blocking Apache
 * HttpClient POST themselves and return the reply text. Header maps come in two kinds:
 * getDefaultHeaderParams sends only city-id and User-Agent, while getAuthorDefaultParams also
 * sends Date, Entity-Length and an Authorization value that getAuthorization makes as an HMAC-SHA1
 * over method, signed path, length and date, keyed by the access key held in Hawk storage.
 * setHeaderParams picks between the two from the stored isLogin flag, and getDate turns a stored
 * pair of start times into a server-clock date for both the signature and the Date header. The
 * signed path and length are passed apart from the request URL and body, so each caller has to
 * keep them matching what is actually sent.
 */
package com.jalvano.chebaoapp.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.JekunApplicationLike;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.Base64;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.HMACSHA1;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Every member is static, so the class has no per-instance state; the shared inputs are
 * DEFAULT_PARAMS and the values read from Hawk (isLogin, city_id, access_id, access_key and the
 * two start times), and reading any of them at a different moment changes the headers produced.
 */
public class NetRequest {
    /**
     * Shared base map for both field maps and header maps. getDefaultParams and the two
     * signed-header builders hand out DEFAULT_PARAMS.clone() rather than this instance, and no
     * code in this class puts anything into it.
     */
    private static final ParamsMap DEFAULT_PARAMS = new ParamsMap();

    /**
     * Method names compared with the methord argument in loadModifyAndaddCar and used as the first
     * line of the signed string; getEntityLength does not use them and compares with literal "GET"
     * and "get" instead.
     */
    public static final String POST = "POST";
    public static final String GET = "GET";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    private static final String TAG = "NetRequest";


    /**
     * Starting field map for nearly every builder below. Callers get DEFAULT_PARAMS.clone() cast
     * back to ParamsMap, so the shared field itself is never the object they put2 into.
     */
    public static ParamsMap getDefaultParams() {
        return (ParamsMap) DEFAULT_PARAMS.clone();
    }

    /**
     * Header map for calls that carry no signature: a city-id taken from Hawk's city_id and a
     * User-Agent that appends the app version, Android release and network type to the system
     * http.agent string. Builders use it for endpoints that need no login, and setHeaderParams
     * falls back to it when isLogin is false.
     */
    public static ParamsMap getDefaultHeaderParams() {
        ParamsMap params = new ParamsMap();
        // System.getProperty returns null when http.agent is unset; string concatenation then
        // writes the four letters null at the start of the agent string instead of throwing.
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(JekunApplicationLike.getInstance().getApplication());
        String net_type = NetworkUtils.GetNetworkType(JekunApplicationLike.getInstance().getApplication());
        String os_version = Build.VERSION.RELEASE;
        // Hawk returns the stored value or the default 0, and String.valueOf turns either into
        // text, so a stored 20 becomes "20" and a missing entry becomes "0".
        String cityId = String.valueOf(Hawk.get("city_id", 0));
        if (cityId != null && !cityId.equals("")) {
        } else {
            cityId = String.valueOf(0);
        }
        params.put2("city-id", cityId);
        // With app version 3.2.1 and Android release 9 the tail of the agent reads "/3.2.1
        // Android/9 NetType/" followed by the network type string, after the system agent and the
        // app's own product token.
        String user_agent_custom = user_agent + " JalvanoApp/" + app_version + " Android/" + os_version + " NetType/" + net_type;
        params.put2("User-Agent", user_agent_custom);
        return params;
    }

    /**
     * Signed header map for one request. request_method, request_path and content_length are
     * copied into the string-to-sign exactly as given, so they must be the method, the path
     * (without host or query) and the measured field length of the request the caller then sends.
     * Adds Date, Authorization and Entity-Length on top of the city-id and User-Agent headers that
     * getDefaultHeaderParams also builds.
     */
    public static ParamsMap getAuthorDefaultParams(String request_method, String request_path, String content_length) {

        ParamsMap mParams = (ParamsMap) DEFAULT_PARAMS.clone();
        // The date is read once and used both inside the signature and as the Date header; calling
        // getDate twice could cross a second boundary and leave the two values different.
        String gmt = getDate();
        // Nothing here checks content_length against the body NetUtil will send; the callers'
        // ContentLength.calculateContentLength call on the finished params is what ties the signed
        // length to the fields.
        String authorization = getAuthorization(request_method, request_path, content_length, gmt);
        //添加User-Agent字段
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(JekunApplicationLike.getInstance().getApplication());
        String net_type = NetworkUtils.GetNetworkType(JekunApplicationLike.getInstance().getApplication());
        String os_version = Build.VERSION.RELEASE;
        String cityId = String.valueOf(Hawk.get("city_id", 0));
        if (cityId != null && !cityId.equals("")) {
        } else {
            cityId = String.valueOf(0);
        }
        mParams.put2("city-id", cityId);
        mParams.put2("Date", gmt);
        mParams.put2("Authorization", authorization);
        // Entity-Length repeats the exact string that went into the signature, so headers and
        // signature always agree with each other even when the number itself came from the caller.
        mParams.put2("Entity-Length", content_length);
        String user_agent_custom = user_agent + " JalvanoApp/" + app_version + " Android/" + os_version + " NetType/" + net_type;
        mParams.put2("User-Agent", user_agent_custom);
        return mParams;
    }

    /**
     * Variant that works out the signed length itself through getEntityLength from the method, the
     * params and an optional file, instead of taking a ready string from the caller.
     */
    public static ParamsMap getAuthorDefaultParamsV2(String request_method, String request_path, File file, ParamsMap params) {

        ParamsMap mParams = (ParamsMap) DEFAULT_PARAMS.clone();
        String gmt = getDate();
        // With method "POST", params whose "key=value" text is "a=1" (3 chars) and a 1,000-byte
        // file, content_length is 1,003; with method "GET", or with file null, it is 0 whatever
        // params holds.
        long content_length = getEntityLength(request_method, params, file);
        // The long is turned into its decimal string only for signing, for example 1003 becomes
        // "1003".
        String authorization = getAuthorization(request_method, request_path, String.valueOf(content_length), gmt);
        //添加User-Agent字段
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(JekunApplicationLike.getInstance().getApplication());
        String net_type = NetworkUtils.GetNetworkType(JekunApplicationLike.getInstance().getApplication());
        String os_version = Build.VERSION.RELEASE;
        String cityId = String.valueOf(Hawk.get("city_id", 0));
        if (cityId != null && !cityId.equals("")) {
        } else {
            cityId = String.valueOf(0);
        }
        mParams.put2("city-id", cityId);
        mParams.put2("Date", gmt);
        mParams.put2("Authorization", authorization);
        // put2 gets the long itself here, where getAuthorDefaultParams passes the String it was
        // given.
        mParams.put2("Entity-Length", content_length);
        String user_agent_custom = user_agent + " JalvanoApp/" + app_version + " Android/" + os_version + " NetType/" + net_type;
        mParams.put2("User-Agent", user_agent_custom);
        return mParams;
    }

    /**
     * Only the exact strings "GET" and "get" count as GET; "Get" or "POST" take the other branch.
     * There the file length plus getParamLength(params) is returned when a file is given, and 0
     * when file is null, even if params holds fields.
     */
    public static long getEntityLength(String methord, ParamsMap params, File file) {
        if (!methord.equals("GET") && !methord.equals("get")) {
            long length = getParamLength(params);
            if (file != null) {
                // File.length() returns 0 for a path that does not exist, so a missing file adds
                // nothing to the sum.
                return file.length() + length;
            }
        }
        return 0;

    }

    /**
     * Measures the fields as the text "key=value&key=value" with no URL encoding, counting Java
     * chars rather than encoded bytes. Example: keys a→1 and bb→xy give "a=1&bb=xy", length 9; the
     * order of keys changes the text but not its length.
     */
    public static long getParamLength(ParamsMap params) {
        StringBuilder sb = new StringBuilder();
        // Null or empty input returns 0 before building anything; on an empty builder the delete
        // of the last '&' below would be called with start -1 and throw.
        if (params == null || params.keySet().isEmpty()) {
            return 0;
        }
        for (String key : params.keySet()) {
            sb.append(key);
            sb.append("=");
            // params.get returns whatever object is stored; StringBuilder writes a null value as
            // the four letters null, which adds 4 to the length.
            sb.append(params.get(key));
            sb.append("&");
        }
        // Removes the single '&' left after the last pair, so three pairs contribute exactly two
        // separators.
        sb.delete(sb.length() - 1, sb.length());
        String temp = sb.toString();
        return temp.length();

    }

    /**
     * Picks signed headers from getAuthorDefaultParams when Hawk's isLogin flag is true and plain
     * ones from getDefaultHeaderParams otherwise; when plain headers are chosen, method, path and
     * contentlength have no effect on the result.
     */
    public static ParamsMap setHeaderParams(String method, String path, String contentlength) {
        ParamsMap params;
        // Hawk returns the default false when isLogin has never been stored, so a fresh install
        // sends unsigned headers on every call that goes through here.
        boolean flag = Hawk.get("isLogin", false);
        if (flag) {
            params = getAuthorDefaultParams(method, path, contentlength);
        } else {
            params = getDefaultHeaderParams();
        }
        return params;
    }

    /**
     * 获取格式化的GTM时间
     */
    public static String getDate() {
        // Projects the server clock forward from a stored starting pair: the elapsed local time is
        // divided by 1000 and added to the stored server value, and the sum is multiplied by 1000
        // before TimeRender formats it. With nothing stored both start values are 0, and the
        // result is the device clock rounded down to a multiple of 1000.
        long start_local_time = Hawk.get("start_local_time", 0l);
        // start_server_time may be stored as a String or as a Long, so it is first read as a plain
        // Object; a String is parsed with Long.valueOf, which throws NumberFormatException for
        // text that is not a whole number.
        Object obj = Hawk.get("start_server_time", 0l);
        Long start_server_time = 0l;
        if (obj instanceof String) {
            String temp_st = (String) obj;
            start_server_time = Long.valueOf(temp_st);
        } else {
            // The non-String branch reads the key again and casts the result to Long, so the
            // stored value is expected to be a Long when it is not a String.
            start_server_time = (Long) Hawk.get("start_server_time", 0l);
        }
        long now_local_time = TimeRender.getSystemNowTime();
        // Example: start_local_time 1,000,000, now_local_time 1,065,500 and start_server_time
        // 5,000 give 65,500 / 1000 = 65 (integer division drops the 500) plus 5,000 = 5,065, which
        // is then formatted from 5,065,000.
        long now_server_time = (now_local_time - start_local_time) / 1000 + start_server_time;
        String gmt = TimeRender.getGMTTime(now_server_time * 1000);
        return gmt;

    }

    /**
     * Joins method, path, length and date into one string, signs it with HMAC-SHA1 keyed by Hawk's
     * access_key, Base64-encodes the digest and returns the scheme word, access_id, a colon and
     * that encoding. access_id and access_key both fall back to the default "" passed to Hawk when
     * not stored.
     */
    public static String getAuthorization(String request_method, String request_path, String content_length, String gmt) {
        String access_id = (String) Hawk.get("access_id", "");

        String access_key = (String) Hawk.get("access_key", "");
        String base64_StringToSign = "";
        StringBuilder sb = new StringBuilder();
        sb.append(request_method);
        // In Java source "\\n" is a backslash followed by the letter n, so the four parts are
        // joined by those two characters rather than by line breaks; for "GET", "v1/carts", "0"
        // and date D the signed text is GET, v1/carts, 0 and D with a literal backslash-n between
        // each. Changing the separator changes every signature produced.
        sb.append("\\n");

        sb.append(request_path);
        sb.append("\\n");
        sb.append(content_length);
        sb.append("\\n");
        sb.append(gmt);
        String originalStr = sb.toString();
        Log.e("加密的原创str----->", originalStr);
        // Any exception from HMACSHA1 or Base64 is printed and swallowed; base64_StringToSign then
        // stays "", so the header still goes out as the scheme word, access_id and a colon with
        // nothing after it.
        try {
            byte[] bytes = HMACSHA1.getHmacSHA1(originalStr, access_key);
            Base64 base64 = new Base64();
            base64_StringToSign = base64.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String authorization = "Jekun " + access_id + ":" + base64_StringToSign;
        return authorization;
    }

    /**
     * 发送短信获取token接口
     *
     * @param context
     * @param api_url
     * @param send_phone
     * @return
     */
    public static Request getSmsData(Context context, String api_url, String send_phone, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Unsigned POST: the phone number is sent as the username field, with only the city-id and
        // User-Agent headers from getDefaultHeaderParams.
        ParamsMap params = getDefaultParams();
        ParamsMap mParams = getDefaultHeaderParams();
        params.put2("username", send_phone);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取语音验证码接口
     *
     * @param context
     * @param api_url
     * @param mobile
     * @param actionType
     * @return
     */
    public static Request voiceVerify(Context context, String api_url, String mobile, String actionType, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Unsigned POST like getSmsData, with actionType sent as the act field next to the phone
        // number in username.
        ParamsMap params = getDefaultParams();
        ParamsMap mParams = getDefaultHeaderParams();
        params.put2("username", mobile);
        params.put2("act", actionType);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }


    /**
     * 登录设置密码接口
     *
     * @return
     */
    public static Request Login(Context context, String api_url, String username, String smscode, String appVersion, String osType, String osVersion, String deviceId,
                                Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Unsigned POST whose password field carries the smscode argument, together with app
        // version, OS type and version and device id; responseClass is handed to NetUtil with the
        // raw Listener rather than a Listener<String>.
        ParamsMap params = getDefaultParams();
        ParamsMap mParams = getDefaultHeaderParams();
        params.put2("username", username);
        params.put2("password", smscode);
        params.put2("app_version", appVersion);
        params.put2("os_type", osType);
        params.put2("os_version", osVersion);
        params.put2("device_id", deviceId);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 设置新密码接口
     *
     * @param context
     * @param api_url
     * @param username
     * @param password
     * @return
     */
    public static Request setPassword(Context context, String api_url, String username, String password, String smscode, String from, String appVersion, String osType, String osVersion, String deviceId, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Unsigned POST like Login, adding the new password, the SMS code and the from tag to the
        // same device fields.
        ParamsMap params = getDefaultParams();
        ParamsMap mParams = getDefaultHeaderParams();
        params.put2("username", username);
        params.put2("password", password);
        params.put2("smscode", smscode);
        params.put2("from", from);
        params.put2("app_version", appVersion);
        params.put2("os_type", osType);
        params.put2("os_version", osVersion);
        params.put2("device_id", deviceId);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * Signed PUT. The length is measured only after both password fields are in params, and the
     * signed path "v1/users/change-password" has to be the path of api_url, because the URL and
     * the signed path are given separately.
     */
    public static Request changePassword(Context context, String api_url, String oldPasswork, String newPassword, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        ParamsMap params = getDefaultParams();
        params.put2("old_password", oldPasswork);
        params.put2("new_password", newPassword);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = "v1/users/change-password";
        ParamsMap mParams = NetRequest.getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 找回密码接口
     *
     * @param context
     * @param api_url
     * @param username
     * @param password
     * @return
     */
    public static Request resetPassword(Context context, String api_url, String username, String password, String smscode, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // The three fields go in with put, the map's own insert, rather than put2 as elsewhere;
        // headers are the plain ones, since no login is assumed.
        ParamsMap params = getDefaultParams();
        ParamsMap mParams = getDefaultHeaderParams();
        params.put("username", username);
        params.put("password", password);
        params.put("smscode", smscode);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取用户详细信息
     *
     * @param context
     * @param api_url
     * @param id
     * @return
     */
    public static Request getUserInfo(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET for one user: the id is part of the signed path, and the fields list goes
        // into the URL through GetRequestUtil.jointUrl, so it is not part of what is signed; a GET
        // always signs the length "0".
        String params_path = "v1/users/" + id;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        ParamsMap params = getDefaultParams();
        // Comma-separated list of the user attributes asked for; adding or removing a name here
        // does not touch the signature, since only the path is signed.
        params.put2("fields", "id,username,nickname,realname,mobile,card_no,level,account_balance,avatar,created_at,vip_level,type,level_code");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 查询服务信息
     *
     * @param context
     * @param api_url
     * @param type
     * @return
     */
    public static Request serviceCommand(Context context, boolean flag, String api_url, String type, String expands, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {

        // GET whose headers depend on login state; params go into the URL through jointUrl and are
        // also passed as NetUtil's params argument.
        ParamsMap params = getDefaultParams();
        params.put2("type", type);
        params.put2("expand", expands);
        String params_path = "v1/service/query";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取免费洗车权限
     *
     * @param context
     * @param api_url
     * @return
     */
    public static Request getFreewashTimes(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET with no fields; api_url is used as given, so any query it needs must already
        // be in it.
        String params_path = "v1/wash-free/left-times";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取服务列表
     *
     * @param context
     * @param api_url
     * @return
     */
    public static Request getServiceList(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // The app's own version name is sent as the version field; it is read from the application
        // object held by the ApplicationLike singleton, not from context.
        String params_path = "v2/category/app";
        String content_length = "0";
        // Headers are built before the version field is added; for a GET that order does not
        // matter, because the signed length is "0" and query fields are not in the signed path.
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        ParamsMap params = getDefaultParams();
        String app_version = ApkInformation.getVerName(JekunApplicationLike.getInstance().getApplication());
        params.put2("version", app_version);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取用户车辆列表
     *
     * @param api_url
     * @return
     */
    public static Request getUserCarList(String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET of the whole car list. The paged overload below signs the same path and only
        // adds page and per-page to the URL, which works because query fields are not part of the
        // signed path.
        String params_path = "v1/user-cars";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取用户车辆列表(分页)
     *
     * @param context
     * @param api_url
     * @param page
     * @param per_page
     * @return
     */
    public static Request getUserCarList(Context context, String api_url, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // page and per-page are put as ints and land in the URL via jointUrl; the signature is the
        // same for every page.
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", per_page);
        String params_path = "v1/user-cars";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 修改车辆信息
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param car_brand_id
     * @param car_brand_name
     * @param car_producer_id
     * @param car_producer_name
     * @param years
     * @param car_serie_id
     * @param car_serie_name
     * @param car_model_id
     * @param car_model_name
     * @param vin
     * @param engine_code
     * @param license_number
     * @param license_province
     * @param license_letter
     * @param is_default
     * @return
     */
    public static Request modifyCarinfo(Context context, String api_url, String car_id, String car_brand_id, String car_brand_name, String car_producer_id, String car_producer_name, String years, String car_serie_id, String car_serie_name, String car_model_id, String car_model_name, String vin, String engine_code, String license_number, String license_province, String license_letter, int is_default, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed PUT to "v1/user-cars/{car_id}". car_id is used only in the signed path, so
        // api_url must already end with the same id. All fifteen car fields are put before the
        // length is measured; a field added after calculateContentLength would be sent but not
        // counted.
        ParamsMap params = getDefaultParams();
        params.put2("car_brand_id", car_brand_id);
        params.put2("car_brand_name", car_brand_name);
        params.put2("car_producer_id", car_producer_id);
        params.put2("car_producer_name", car_producer_name);
        params.put2("years", years);
        params.put2("car_serie_id", car_serie_id);
        params.put2("car_serie_name", car_serie_name);
        params.put2("car_model_id", car_model_id);
        params.put2("car_model_name", car_model_name);
        params.put2("vin", vin);
        params.put2("engine_code", engine_code);
        params.put2("license_number", license_number);
        params.put2("license_province", license_province);
        params.put2("license_letter", license_letter);
        params.put2("is_default", is_default);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = "v1/user-cars" + "/" + car_id;
        ParamsMap mParams = getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 新增车辆信息(和修改车辆信息公用)
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param car_brand_id
     * @param car_brand_name
     * @param car_producer_id
     * @param car_producer_name
     * @param years
     * @param car_serie_id
     * @param car_serie_name
     * @param car_model_id
     * @param car_model_name
     * @param vin
     * @param engine_code
     * @param license_number
     * @param license_province
     * @param license_letter
     * @param is_default
     * @return
     */
    public static Request loadModifyAndaddCar(Context context, String api_url, String car_id, String car_brand_id, String car_brand_name, String car_producer_id, String car_producer_name, String years, String car_serie_id, String car_serie_name, String car_model_id, String car_model_name, String vin, String engine_code, String license_number, String license_province, String license_letter, int is_default, String methord, String path, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Shared builder for adding and editing a car: the caller supplies both methord and the
        // signed path, and the same fifteen fields as modifyCarinfo are sent either way.
        ParamsMap params = getDefaultParams();
        params.put2("car_brand_id", car_brand_id);
        params.put2("car_brand_name", car_brand_name);
        params.put2("car_producer_id", car_producer_id);
        params.put2("car_producer_name", car_producer_name);
        params.put2("years", years);
        params.put2("car_serie_id", car_serie_id);
        params.put2("car_serie_name", car_serie_name);
        params.put2("car_model_id", car_model_id);
        params.put2("car_model_name", car_model_name);
        params.put2("vin", vin);
        params.put2("engine_code", engine_code);
        params.put2("license_number", license_number);
        params.put2("license_province", license_province);
        params.put2("license_letter", license_letter);
        params.put2("is_default", is_default);
        String content_length = ContentLength.calculateContentLength(params);
        // The signed headers are built with methord as given, before it is checked below.
        ParamsMap mParams = getAuthorDefaultParams(methord, path, content_length);
        // String.equals is case-sensitive, so methord must be exactly "POST" or "PUT"; any other
        // value, "put" included, falls through and the method returns null, which callers must
        // check before queuing.
        if (methord.equals(NetRequest.POST)) {
            Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
            return request;
        } else if (methord.equals(NetRequest.PUT)) {
            Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e);
            return request;
        }
        return null;

    }

    /**
     * 新增车辆
     *
     * @param context
     * @param api_url
     * @param path
     * @param methord
     * @return
     */
    public static Request commitAddCar(Context context, String api_url, String path, String methord, String car_brand_id, String car_brand_name, String car_producer_id, String car_producer_name, String years, String car_serie_id, String car_serie_name, String car_model_id, String car_model_name, String vin, String engine_code, String license_number, String license_province, String license_letter, int is_default, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Same fifteen fields as loadModifyAndaddCar, but the request always goes out through
        // NetUtil's POST helper, while methord is only what gets signed; callers pass "POST" to
        // keep the signed method and the sent method the same.
        ParamsMap params = getDefaultParams();
        params.put2("car_brand_id", car_brand_id);
        params.put2("car_brand_name", car_brand_name);
        params.put2("car_producer_id", car_producer_id);
        params.put2("car_producer_name", car_producer_name);
        params.put2("years", years);
        params.put2("car_serie_id", car_serie_id);
        params.put2("car_serie_name", car_serie_name);
        params.put2("car_model_id", car_model_id);
        params.put2("car_model_name", car_model_name);
        params.put2("vin", vin);
        params.put2("engine_code", engine_code);
        params.put2("license_number", license_number);
        params.put2("license_province", license_province);
        params.put2("license_letter", license_letter);
        params.put2("is_default", is_default);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams(methord, path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 车辆详情
     *
     * @param context
     * @param api_url
     * @param path
     * @return
     */
    public static Request myCardetail(Context context, String api_url, String path, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET where the caller gives the whole signed path, for example "v1/user-cars/7"
        // when api_url points at car 7.
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 删除车辆
     *
     * @param context
     * @param api_url
     * @param car_id
     * @return
     */
    public static Request deleteCar(Context context, String api_url, String car_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> clazz) {
        // Signed DELETE with no body, so the signed length is "0"; car_id is joined onto the
        // signed path with a '/'.
        String params_path = "v1/user-cars" + "/" + car_id;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("DELETE", params_path, content_length);
        Request request = NetUtil.doDeleteRequest(api_url, null, mParams, listener, listener_e, clazz);
        return request;
    }

    /**
     * 获取地址列表
     *
     * @param context
     * @param api_url
     * @return
     */
    public static Request getMycarList(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET of the user-addresses path with no fields; api_url must point at that same
        // path.
        String params_path = "v1/user-addresses";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 添加新地址
     *
     * @param context
     * @param api_url
     * @param address
     * @param contact
     * @param phone
     * @param is_default
     * @param province_id
     * @param city_id
     * @param area_id
     * @return
     */
    public static Request addNewaddress(Context context, String api_url, String address, String contact, String phone, int is_default, String province_id, String city_id, String area_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST of a new address: province, city and district ids go under area_province_id,
        // area_city_id and area_district_id, and is_default is an int.
        ParamsMap params = getDefaultParams();
        params.put2("address", address);
        params.put2("is_default", is_default);
        params.put2("contact", contact);
        params.put2("phone", phone);
        params.put2("area_province_id", province_id);
        params.put2("area_city_id", city_id);
        params.put2("area_district_id", area_id);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = "v1/user-addresses";
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 修改地址
     *
     * @param context
     * @param api_url
     * @param addressId
     * @param address
     * @param contact
     * @param phone
     * @param is_default
     * @param province_id
     * @param city_id
     * @param area_id
     * @return
     */
    public static Request modifyAddress(Context context, String api_url, String addressId, String address, String contact, String phone, int is_default, String province_id, String city_id, String area_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed PUT of the same seven fields as addNewaddress to "v1/user-addresses/{addressId}";
        // addressId appears only in the signed path, so api_url must carry the same id.
        ParamsMap params = getDefaultParams();
        params.put2("address", address);
        params.put2("contact", contact);
        params.put2("phone", phone);
        params.put2("is_default", is_default);
        params.put2("area_province_id", province_id);
        params.put2("area_city_id", city_id);
        params.put2("area_district_id", area_id);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = "v1/user-addresses" + "/" + addressId;
        ParamsMap mParams = getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 删除地址
     *
     * @param context
     * @param api_url
     * @param addressId
     * @return
     */
    public static Request delAddress(Context context, String api_url, String addressId, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed DELETE with no body and length "0"; addressId is joined onto the signed path.
        String params_path = "v1/user-addresses" + "/" + addressId;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("DELETE", params_path, content_length);
        Request request = NetUtil.doDeleteRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 初始化品牌 获取品牌数据
     *
     * @param context
     * @param api_url
     * @return
     */
    public static Request getCarbrandsData(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Brand list: headers are signed only when isLogin is set, and no fields are added to
        // api_url.
        String params_path = "v2/car-brand";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取车型列表
     */
    public static Request getCarSerieList(Context context, String api_url, String brand_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {

        // The header map is built before brand_id goes into params; for a GET that is harmless,
        // because the signed length is "0" and query fields are not in the signed path.
        ParamsMap params = getDefaultParams();
        String content_length = "0";
        String params_path = "v2/car-brand/model-type";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put("brand_id", brand_id);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取车年款
     *
     * @param context
     * @param api_url
     * @return
     */
    public static Request getCarSerieYears(Context context, String api_url, String serie_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // serie_id is the only field and goes into the URL through jointUrl; headers follow the
        // login state.
        ParamsMap params = getDefaultParams();
        String content_length = "0";
        String params_path = "v1/car-serie-years";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put("serie_id", serie_id);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取车型数据
     *
     * @param context
     * @param api_url
     * @return
     */
    public static Request getCarModels(Context context, String api_url, String serie_id, String years, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // serie_id and years go into the URL through jointUrl and are also passed as NetUtil's
        // params argument.
        ParamsMap params = getDefaultParams();
        String content_length = "0";
        String params_path = "v1/car-models";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put("serie_id", serie_id);
        params.put("years", years);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取服务
     *
     * @param context
     * @param api_url
     * @return
     */

    public static Request getServicePackage(Context context, boolean flag, String api_url, String service_id, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Page size is fixed at 20, and the page argument picks which page; service_id goes in
        // with put, the rest with put2.
        ParamsMap params = getDefaultParams();
        String content_length = "0";
        String params_path = "v1/goods";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put("service_id", service_id);
        params.put2("per-page", 20);
        params.put2("page", page);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }
    /**
     * 获取服务套餐列表
     *
     * @param context
     * @param api_url
     * @return
     */
    public static Request carMatcher(Context context, String api_url, String service_id, String property_id, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Always signed, unlike the neighbouring goods lookups: property_id joins the query only
        // when it is non-null and non-empty, and the page size is fixed at 20.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/service/goods-list";
        params.put2("service_id", service_id);
        if (property_id != null && !property_id.equals("")) {
            params.put2("property_id", property_id);
        }
        params.put2("per-page", 20);
        params.put2("page", page);
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }
    /**
     * 获取套餐列表
     *
     * @param context
     * @param api_url
     * @return
     */
    public static Request getPackagelist(Context context, boolean flag, String api_url, String service_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // service_id goes into the URL and into NetUtil's params argument; headers follow the
        // login state.
        ParamsMap params = getDefaultParams();
        String content_length = "0";
        String params_path = "v1/packages";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put("service_id", service_id);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取服务日期接口
     *
     * @param context
     * @param api_url
     * @param package_id
     * @param store_id
     * @param service_id
     * @return
     */
    public static Request packgeStoreDailies(Context context, String api_url, String package_id, String store_id, String service_id, String activity_package_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // package_id, store_id and service_id are always put, whatever their value;
        // activity_package_id joins only when non-null and non-empty.
        ParamsMap params = getDefaultParams();
        String content_length = "0";
        String params_path = "v1/package-store-dailies";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("package_id", package_id);
        params.put2("store_id", store_id);
        params.put("service_id", service_id);
        if (activity_package_id != null && !activity_package_id.equals("")) {
            params.put2("activity_package_id", activity_package_id);
        }
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 创建洗车服务订单
     *
     * @param context
     * @param api_url
     * @param package_store_daily_id
     * @param car_id
     * @param address_str
     * @param address_id
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request createOrders(Context context, boolean continueFlag, String api_url, String package_store_daily_id, String service_id, String activity_package_id, String activity_id, String activity_types, String car_id, String address_str, String phone_number, String address_name, String address_id, int order_type, String couponItemCode, float redPacketPrice, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST for a package order. Coupon code and the three activity fields join only
        // when non-empty, red_packet_price is always sent as a float, and from carries order_type.
        // Everything is in params before the length is measured, so the signature covers all of
        // it.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/package-orders";
        params.put2("package_store_daily_id", package_store_daily_id);
        params.put2("service_id", service_id);
        params.put2("jekun_user_car_id", car_id);
        if (couponItemCode != null && !couponItemCode.equals("")) {
            params.put2("coupon_item_code", couponItemCode);
        }
        if (activity_package_id != null && !activity_package_id.equals("")) {
            params.put2("activity_package_id", activity_package_id);
        }
        if (activity_id != null && !activity_id.equals("")) {
            params.put2("activity_id", activity_id);
        }
        if (activity_types != null && !activity_types.equals("")) {
            params.put2("activity_types", activity_types);
        }
        params.put2("red_packet_price", redPacketPrice);
        // continueFlag true adds the four car pickup fields (address text, phone, contact name and
        // address id); false leaves all four out of both the body and the measured length.
        if (continueFlag) {
            params.put2("take_car_address", address_str);
            params.put2("take_car_phone", phone_number);
            params.put2("take_car_contact", address_name);
            params.put2("jekun_user_address_id", address_id);
        }
        params.put2("from", order_type);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 创建商品订单（旧版商品下单页）
     *
     * @param context
     * @param api_url
     * @param goods_id
     * @param goods_sku_id
     * @param number
     * @param car_id
     * @param is_need_labor_fee
     * @param store_id
     * @param remark
     * @param date
     * @param time
     * @param order_type
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request goodsOrdercreate(Context context, String api_url, String goods_id, String goods_sku_id, String number, String car_id, int is_need_labor_fee, String store_id, String remark, String date, String time, int order_type, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST for a goods order: car_id joins only when non-null and non-empty, and the
        // other nine fields are always put, each before the length is measured.
        ParamsMap params = getDefaultParams();
        params.put2("goods_id", goods_id);
        params.put2("goods_sku_id", goods_sku_id);
        params.put2("number", number);
        if (car_id != null && !car_id.equals("")) {
            params.put2("jekun_user_car_id", car_id);
        }
        params.put2("is_need_labor_fee", is_need_labor_fee);
        params.put2("jekun_store_id", store_id);
        params.put2("remark", remark);
        params.put2("date", date);
        params.put2("time", time);
        params.put2("order_type", order_type);
        String params_path = "v1/goods-order/create";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取订单列表接口
     *
     * @param context
     * @param api_url
     * @param status_type
     * @param expand_data
     * @param page
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request orderList(Context context, String api_url, String status_type, String expand_data, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET of package orders; status, paging and expand all go into the URL, so the
        // signature is the same for any filter or page.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/package-orders";
        params.put2("status_type", status_type);
        params.put2("page", page);
        params.put2("per-page", per_page);
        params.put2("expand", expand_data);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取提车费用
     *
     * @param context
     * @param api_url
     * @return
     */

    public static Request takeCarfee(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Unsigned GET with no added fields; any query the endpoint needs must already be in
        // api_url.
        ParamsMap mParams = getDefaultHeaderParams();
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e,responseClass);
        return request;
    }

    /**
     * 取消订单
     *
     * @param context
     * @param api_url
     * @param order_number
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request cancelOrder(Context context, String api_url, String order_number, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed PUT whose only field is order_number, which is also the whole measured length.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/package-order/cancel";
        params.put2("order_number", order_number);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = NetRequest.getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 订单评论接口
     *
     * @param context
     * @param api_url
     * @param methord
     * @param order_id
     * @param goods_id
     * @param entire_efficiency
     * @param service_tone
     * @param evaluate_speed
     * @param quality_service
     * @param staff_quality
     * @param evalute_content
     * @param picpath
     * @param picpath2
     * @param picpath3
     * @param picpath4
     * @return
     * @throws UnsupportedEncodingException
     */

    public static String orderComment(Context context, String api_url, int methord, String order_id, String goods_id, String entire_efficiency, String service_tone, String evaluate_speed, String quality_service, String staff_quality, String evalute_content, String picpath, String picpath2, String picpath3, String picpath4, Response.Listener<String> listener, Response.ErrorListener listener_e, Class<?> responseClass) throws UnsupportedEncodingException {
        // Blocking multipart upload of an order comment with up to four images. Entity-Length is
        // the sum of the image sizes plus the measured length of a ParamsMap holding the same text
        // fields, and that map is used only for measuring; the body gets its own text parts below.
        // Returns the 200 reply with its line breaks removed, "" for any other status, or null
        // when the call throws.
        ParamsMap params = getDefaultParams();
        params.put2("order_number", order_id);
        params.put2("goods_sku_id", goods_id);
        params.put2("overall_score", entire_efficiency);
        params.put2("attitude_score", service_tone);
        params.put2("efficiency_score", evaluate_speed);
        params.put2("quality_score", quality_service);
        params.put2("price_score", staff_quality);
        params.put2("content", evalute_content);
        File file = null;
        File file2 = null;
        File file3 = null;
        File file4 = null;
        long lengt1 = 0;
        long lengt2 = 0;
        long lengt3 = 0;
        long lengt4 = 0;
        // Each image path is optional: null or empty leaves its File null and its size 0, and a
        // path that does not exist also counts 0 because File.length() returns 0 for it.
        if (picpath != null && !picpath.equals("")) {
            file = new File(picpath);
            lengt1 = file.length();

        }
        if (picpath2 != null && !picpath2.equals("")) {
            file2 = new File(picpath2);
            lengt2 = file2.length();
        }
        if (picpath3 != null && !picpath3.equals("")) {
            file3 = new File(picpath3);
            lengt3 = file3.length();
        }
        if (picpath4 != null && !picpath4.equals("")) {
            file4 = new File(picpath4);
            lengt4 = file4.length();
        }
        long params_content = 0;
        if (params != null) {
            String temp = ContentLength.calculateContentLength(params);
            // ContentLength returns the length as text; Integer.parseInt throws
            // NumberFormatException if that text is not a whole number.
            params_content = Integer.parseInt(temp);
        }
        // Example: images of 2,000 and 3,000 bytes with a measured field length of 120 give
        // content_length "5120".
        String content_length = String.valueOf(lengt1 + lengt2 + lengt3 + lengt4 + params_content);
        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        // The multipart boundary is the fixed string "*****"; passing null as the charset leaves
        // part headers to the library's default.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String gmt = getDate();
        String authorLoad_url;
        try {
            // Removes the fixed service base URL from the front of api_url, so the signed path is
            // what follows it: the base followed by "v1/x" signs as "v1/x". A URL on another base
            // is left whole and signed as it is.
            authorLoad_url = api_url.replace("https://service.carcare.example/", "");
        } catch (Exception e) {
            authorLoad_url = api_url;
        }
        String tempTest = authorLoad_url;
        Log.d("验证的url", tempTest);
        // Signed as POST with the summed length and the same gmt that is sent below as the Date
        // header.
        String authorization = NetRequest.getAuthorization("POST", authorLoad_url, content_length, gmt);
        // A part is attached only when its file exists; its size was counted whenever the path was
        // non-empty, but a file that does not exist counted 0 anyway, so the two agree.
        if (file != null && file.exists()) {
            entity.addPart("OrderGoodsCommentImage[image_url_1]", new FileBody(file));
        }
        if (file2 != null && file2.exists()) {
            entity.addPart("OrderGoodsCommentImage[image_url_2]", new FileBody(file2));
        }
        if (file3 != null && file3.exists()) {
            entity.addPart("OrderGoodsCommentImage[image_url_3]", new FileBody(file3));
        }
        if (file4 != null && file4.exists()) {
            entity.addPart("OrderGoodsCommentImage[image_url_4]", new FileBody(file4));
        }
        // The text parts mirror the fields put into params above, but each joins the body only
        // when non-null and non-empty, and StringBody is given UTF-8 explicitly.
        if (goods_id != null && !goods_id.equals("")) {
            try {
                entity.addPart("goods_sku_id", new StringBody(goods_id, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (order_id != null && !order_id.equals("")) {
            try {
                entity.addPart("order_number", new StringBody(order_id, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (entire_efficiency != null && !entire_efficiency.equals("")) {
            try {
                entity.addPart("overall_score", new StringBody(entire_efficiency, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (service_tone != null && !service_tone.equals("")) {
            try {
                entity.addPart("attitude_score", new StringBody(service_tone, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (evaluate_speed != null && !evaluate_speed.equals("")) {
            try {
                entity.addPart("efficiency_score", new StringBody(evaluate_speed, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (quality_service != null && !quality_service.equals("")) {
            try {
                entity.addPart("quality_score", new StringBody(quality_service, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (staff_quality != null && !staff_quality.equals("")) {
            try {
                entity.addPart("price_score", new StringBody(staff_quality, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (evalute_content != null && !evalute_content.equals("")) {
            try {
                entity.addPart("content", new StringBody(evalute_content, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The agent here is built from the context passed in rather than the application object,
        // and it carries no Android release segment.
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);
        String user_agent_custom = user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type;
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", gmt);
        httppost.setHeader("Entity-Length", content_length);
        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            // execute blocks the calling thread until the reply arrives; Android refuses network
            // calls made on the main thread, so this method must run on a worker thread.
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            // Only status 200 reads the reply; any other status leaves the buffer empty, so the
            // caller gets "" back rather than null.
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    // readLine drops the line endings, so a reply spread over several lines comes
                    // back as one string with nothing between the lines.
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            // abort() releases the connection after the reply has been read, and the collected
            // text is returned.
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            // Protocol and I/O failures are logged and end in the null return below, which callers
            // must tell apart from the "" returned for a non-200 status.
            Log.d("error is", e.toString());
        } catch (IOException e) {
            Log.d("error is", e.toString());
        }
        return null;
    }


    /**
     * 提交违章接口
     *
     * @param context
     * @param api_url
     * @param car_license
     * @param vin_tail
     * @param car_type
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request breakRules(Context context, String api_url, String car_license, String vin_tail, String car_type, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {

        // Signed POST of three fields in the Violation[...] bracket form; all three are always
        // put.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/violations";
        params.put2("Violation[car_license]", car_license);
        params.put2("Violation[vin_tail]", vin_tail);
        params.put2("Violation[car_type]", car_type);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 查询违章
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request inqueryViolationcars(String api_url, Context context, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Note the argument order here, api_url before context. expand is fixed to "violation",
        // and paging goes into the URL.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/violation-cars";
        params.put2("expand", "violation");
        params.put2("page", page);
        params.put2("per-page", per_page);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取天气信息
     *
     * @param context
     * @param api_url
     * @param count
     * @param location
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request WeatherInfo(Context context, String api_url, int count, String location, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // The signed path "weathers" has no version prefix; it is used only when isLogin is set,
        // and location and count go into the URL.
        ParamsMap params = getDefaultParams();
        String params_path = "weathers";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("location", location);
        params.put2("count", count);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 请求充值
     *
     * @param context
     * @param api_url
     * @param money
     * @param pay_method
     * @param from
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request requestRecharge(Context context, String api_url, int money, String pay_method, int from, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST of money (an int), pay_method and from; the same request as requestAlipay,
        // except that responseClass is passed on to NetUtil here.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/recharge";
        params.put2("money", money);
        params.put2("pay_method", pay_method);
        params.put2("from", from);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 请求支付宝充值
     *
     * @param context
     * @param api_url
     * @param money
     * @param pay_method
     * @param from
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request requestAlipay(Context context, String api_url, int money, String pay_method, int from, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Same fields, path and signing as requestRecharge, with a Listener<String> and no
        // responseClass.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/recharge";
        params.put2("money", money);
        params.put2("pay_method", pay_method);
        params.put2("from", from);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 请求查询充值
     *
     * @param context
     * @param api_url
     * @param recharge_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request requestInquiryrecharge(Context context, String api_url, String recharge_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET; recharge_id is joined onto the signed path "v1/recharges/" and no fields are
        // added.
        String params_path = "v1/recharges/" + recharge_id;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取充值记录
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request rechargeList(Context context, String api_url, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET of recharge records; per-page and page go into the URL and into NetUtil's
        // params argument.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/recharges";
        params.put2("per-page", per_page);
        params.put2("page", page);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取消息通知信息
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request requestNotificationlist(Context context, String api_url, int page, int per_page, String type, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        ParamsMap params;
        // type is the signed path itself, not a field, so it has to match the path of api_url;
        // page and per-page go into the URL.
        String params_path = type;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", per_page);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取消息通知信息，返回gson解析对象
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @param responseClass
     * @return
     */
    public static Request requestNotificationlist(Context context, String api_url, int page, int per_page, String type, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        ParamsMap params;
        // Same as the overload above, plus responseClass for NetUtil.
        String params_path = type;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", per_page);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 提交用户会话消息
     *
     * @param context
     * @param api_url
     * @param msgtype
     * @param msgcontent
     * @param file
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request commitConversation(Context context, String api_url, String msgtype, String msgcontent, String file, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST where file is an ordinary text field; the upload with a real file to the
        // same signed path is sendFile.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/customers/conversation";
        params.put2("msgtype", msgtype);
        params.put2("msgcontent", msgcontent);
        params.put2("file", file);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取客服列表
     *
     * @param context
     * @param api_url
     * @param page
     * @param per_page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request requestCutomerslist(Context context, String api_url, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET of the customer-service list, paged through the URL.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/customers/list";
        params.put2("page", page);
        params.put2("per-page", per_page);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 查询客户会话
     *
     * @param context
     * @param api_url
     * @param msg_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request requestCustomersview(Context context, String api_url, String msg_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET; msg_id goes into the URL through jointUrl.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/customers/view";
        params.put2("msg_id", msg_id);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 意见反馈
     *
     * @param context
     * @param api_url
     * @param username
     * @param opinion
     * @param app_version
     * @param os_type
     * @param os_version
     * @param device_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request opinions(Context context, String api_url, String username, String opinion, String app_version, String os_type, String os_version, String device_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // POST signed only when logged in, carrying the feedback text and device details; the
        // length is measured in both cases, though the unsigned branch of setHeaderParams does not
        // use it.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/opinions";
        params.put2("username", username);
        params.put2("opinion", opinion);
        params.put2("app_version", app_version);
        params.put2("os_type", os_type);
        params.put2("os_version", os_version);
        params.put2("device_id", device_id);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = setHeaderParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * APP版本信息
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request appVersion(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Unsigned GET with no added fields.
        ParamsMap mParams = getDefaultHeaderParams();
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取门店列表
     *
     * @param context
     * @param api_url
     * @param shop_id
     * @param user_longtitude
     * @param user_latitude
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request storeList(Context context, String api_url, int shop_id, double user_longtitude, double user_latitude, String cart_ids, String package_id, String service_id, String jsonlist, int activityType, int type, String activityPackageId, String activityId, int freight_method, String activity_package_id, String vendor_id, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Three modes keyed by shop_id. 3: signed headers for "v2/order-stores" and, besides the
        // coordinates and optional vendor_id, only a type field. 2 or 5: plain headers, the
        // optional cart, package, service, goods-list and activity-package fields, and type set to
        // shop_id itself. Any other value: like 2 but with no type. Example: shop_id 5 with every
        // optional string empty sends longitude, latitude and type 5.
        ParamsMap params = getDefaultParams();
        ParamsMap mParams;
        if (shop_id == 3) {
            String params_path = "v2/order-stores";
            String content_length = "0";
            mParams = NetRequest.getAuthorDefaultParams("GET", params_path, content_length);
        } else {
            mParams = NetRequest.getDefaultHeaderParams();
        }
        params.put2("user_longitude", user_longtitude);
        params.put2("user_latitude", user_latitude);
        // vendor_id joins in every mode, tested with StringUtil.isNotEmpty rather than the
        // explicit null-and-empty checks used below.
        if (StringUtil.isNotEmpty(vendor_id)) {
            params.put2("vendor_id", vendor_id);
        }

        // For shop_id 3 the type argument is sent; for the other modes it is replaced by shop_id
        // in the check further down, or left out.
        if (shop_id == 3) {
            params.put2("type", type);
        } else {
            if (cart_ids != null && !cart_ids.equals("")) {
                params.put2("cart_ids", cart_ids);
            }
            if (package_id != null && !package_id.equals("")) {
                params.put2("package_id", package_id);
            }
            if (service_id != null && !service_id.equals("")) {
                params.put2("service_id", service_id);
            }
            if (jsonlist != null && !jsonlist.equals("")) {
                params.put2("goods_list", jsonlist);
            }
            if (activity_package_id != null && !activity_package_id.equals("")) {
                params.put2("activity_package_id", activity_package_id);
            }

        }
        // Runs after the else-branch, so shop_id 2 or 5 gets both the optional fields and type
        // equal to shop_id.
        if (shop_id == 2 || shop_id == 5) {
            params.put2("type", shop_id);
        }
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * Plain GET with only the user's coordinates in the URL.
     */
    public static Request storeList(Context context, String api_url, double user_longtitude, double user_latitude, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        ParamsMap params = getDefaultParams();
        ParamsMap mParams = getDefaultHeaderParams();
        params.put2("user_longitude", user_longtitude);
        params.put2("user_latitude", user_latitude);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取套餐门店列表（分页）: the older store picker (AppointmentWashCarActivity).
     */
    public static Request storeList(String api_url, String package_id, String service_id, double user_longtitude, double user_latitude, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Paged store list with plain headers; package and service ids join only when non-null and
        // non-empty.
        ParamsMap params = getDefaultParams();
        ParamsMap mParams = getDefaultHeaderParams();
        params.put2("user_longitude", user_longtitude);
        params.put2("user_latitude", user_latitude);
        if (package_id != null && !package_id.equals("")) {
            params.put2("package_id", package_id);
        }
        if (service_id != null && !service_id.equals("")) {
            params.put2("service_id", service_id);
        }
        params.put2("page", page);
        params.put2("per-page", per_page);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }


    /**
     * 获取门店列表v2
     *
     * @param api_url
     * @param user_longtitude
     * @param user_latitude
     * @param city
     * @param page
     * @param per_page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadStoreList(String api_url, double user_longtitude, double user_latitude, String city, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed only when logged in, using the GET constant and length "0"; city joins only when
        // non-null and non-empty.
        ParamsMap params = getDefaultParams();
        ParamsMap mParams = setHeaderParams(GET, "v2/stores", "0");
        params.put2("user_longitude", user_longtitude);
        params.put2("user_latitude", user_latitude);
        params.put2("page", page);
        params.put2("per-page", per_page);
        if (city != null && !city.equals("")) {
            params.put2("city", city);
        }
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取救援列表
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request assistanceList(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET with three string fields, including paging values "1" and "1" as text rather
        // than the ints used elsewhere; sort is "-created_at".
        ParamsMap params = getDefaultParams();
        String params_path = "v1/assistance";
        params.put2("sort", "-created_at");
        params.put2("page", "1");
        params.put2("per-page", "1");
        String content_length = "0";
        ParamsMap mParams = NetRequest.getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取救援详情
     *
     * @param context
     * @param api_url
     * @param assistance_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request requestAssistancesDetail(Context context, String api_url, String assistance_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // The signed path uses the plural "assistances" plus the id, while the list and cancel
        // calls use "assistance".
        String params_path = "v1/assistances/" + assistance_id;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 取消救援
     *
     * @param context
     * @param api_url
     * @param cancel_reason
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request assistanceCancel(Context context, String api_url, String cancel_reason, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST whose only field is cancel_reason.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/assistance/cancel";
        params.put2("cancel_reason", cancel_reason);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 提交救援（救援类型、地址、语音）
     *
     * @param context
     * @param api_url
     * @param content
     * @param address
     * @param voicepath
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String assistanceCreate(Context context, String api_url, String content, String address, String voicepath) throws UnsupportedEncodingException {
        // Synchronous multipart upload, as sendFile. Returns the 200 body, an empty string for
        // other statuses, or null on failure.
        String params_path = "v1/assistances";
        // Uses new ParamsMap() rather than getDefaultParams. content, address and voicepath must
        // be non-null, since equals("") is called on each; empty ones are left out of both the
        // measured map and the body.
        ParamsMap params = new ParamsMap();
        if (!content.equals("")) {
            params.put2("content", content);
        }
        if (!address.equals("")) {
            params.put2("address", address);
        }
        // Integer.parseInt of the measured field length, widened to long for the sum below.
        long params_content = Integer.parseInt(ContentLength.calculateContentLength(params));
        File file = null;
        long length = 0;
        if (!voicepath.equals("")) {
            file = new File(voicepath);
            length = file.length();
        }
        // Example: a 4,096-byte voice file and a measured field length of 30 give content_length
        // "4126".
        String content_length = String.valueOf(length + params_content);

        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        // Signed with the fixed "v1/assistances" path, whatever path api_url holds.
        String authorization = getAuthorization("POST", params_path, content_length, date);
        // The voice part is added only when the file exists; the text parts that follow use the
        // same non-empty checks as the measured map above.
        if (file != null && file.exists()) {
            entity.addPart("voice", new FileBody(file));
        }
        if (!content.equals("")) {
            entity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
        }
        if (!address.equals("")) {
            entity.addPart("address", new StringBody(address, Charset.forName("UTF-8")));
        }
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);

        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 车船税、年票订单列表
     *
     * @param context
     * @param api_url
     * @param page
     * @param per_page
     * @param type     签名用的接口路径
     * @param listener
     * @param listener_e
     * @param responseClass
     * @return
     */
    public static Request vehicleTaxlist(Context context, String api_url, int page, int per_page, String type, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // page and per-page go into the URL only; the signature covers just the type path and
        // length "0".
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", per_page);
        String params_path = type;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 车船税列表
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleTaxes(Context context, String api_url, String license_province, String license_letter, String license_number, String car_type_traveltax, String traveltax_emission, int has_bought_traveltax, String debut_date, String traveltax_last_year, String traveltax_curb_weight, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // traveltax_curb_weight, debut_date and traveltax_last_year are optional but must be
        // non-null, since equals("") is called on them; the other six user-car fields are always
        // put.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-taxes";
        params.put2("JekunUserCar[license_province]", license_province);
        params.put2("JekunUserCar[license_letter]", license_letter);
        params.put2("JekunUserCar[license_number]", license_number);
        params.put2("JekunUserCar[car_type_traveltax]", car_type_traveltax);
        params.put2("JekunUserCar[has_bought_traveltax]", has_bought_traveltax);
        params.put2("JekunUserCar[traveltax_emission]", traveltax_emission);
        if (!traveltax_curb_weight.equals("")) {
            params.put2("JekunUserCar[traveltax_curb_weight]", traveltax_curb_weight);
        }
        if (!debut_date.equals("")) {
            params.put2("JekunUserCar[debut_date]", debut_date);
        }
        if (!traveltax_last_year.equals("")) {
            params.put2("JekunUserCar[traveltax_last_year]", traveltax_last_year);
        }
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = NetRequest.getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 修改车船税
     *
     * @param context
     * @param api_url
     * @param vehicletax_id
     * @param vin
     * @param engine_code
     * @param jekun_store_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleTaxapply(Context context, String api_url, String vehicletax_id, String vin, String engine_code, String jekun_store_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST mixing namespaces: id is plain, vin and engine code are user-car fields, and
        // the store id is a vehicle-tax field.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-tax/apply";
        params.put2("id", vehicletax_id);
        params.put2("JekunUserCar[vin]", vin);
        params.put2("JekunUserCar[engine_code]", engine_code);
        params.put2("VehicleTax[jekun_store_id]", jekun_store_id);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }


    /**
     * 获取年审年检详情
     *
     * @param context
     * @param api_url
     * @param vehicle_id
     * @param methord
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleDetail(Context context, String api_url, String vehicle_id, String methord, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // methord holds the signed path, not an HTTP method; id goes into the URL through
        // jointUrl2, a different URL helper from the jointUrl used elsewhere.
        ParamsMap params = getDefaultParams();
        String params_path = methord;
        params.put2("id", vehicle_id);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl2(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 年审年检支付宝支付接口
     *
     * @param context
     * @param api_url
     * @param vehicle_id
     * @param path
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleAlipay(Context context, String api_url, String vehicle_id, String pay_method, String path, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // path is the signed path; id and pay_method go in a signed PUT whose length covers both.
        ParamsMap params = getDefaultParams();
        String params_path = path;
        params.put2("id", vehicle_id);
        params.put2("pay_method", pay_method);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 车年检微信支付接口
     *
     * @param context
     * @param api_url
     * @param vehicle_id
     * @param pay_method
     * @param path
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleWeixinPay(Context context, String api_url, String vehicle_id, String pay_method, String path, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Same request as vehicleAlipay, passing responseClass on to NetUtil.
        ParamsMap params = getDefaultParams();
        String params_path = path;
        params.put2("id", vehicle_id);
        params.put2("pay_method", pay_method);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 洗车订单支付
     *
     * @param context
     * @param api_url
     * @param order_number
     * @param pay_method
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request packageOrderpay(Context context, String api_url, String order_number, String pay_method, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed PUT to the package-order pay path with order_number and pay_method.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/package-order/start-pay";
        params.put2("order_number", order_number);
        params.put2("pay_method", pay_method);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 洗车订单支付微信
     *
     * @param context
     * @param api_url
     * @param order_number
     * @param pay_method
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request packageOrderwxPay(Context context, String api_url, String order_number, String pay_method, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Same as packageOrderpay, passing responseClass on to NetUtil.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/package-order/start-pay";
        params.put2("order_number", order_number);
        params.put2("pay_method", pay_method);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 年审年检取消订单
     *
     * @param context
     * @param api_url
     * @param vehicle_id
     * @param path
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleOrdercancel(Context context, String api_url, String vehicle_id, String path, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // path is the signed path; id is the only field of this signed PUT.
        ParamsMap params = getDefaultParams();
        String params_path = path;
        params.put2("id", vehicle_id);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = NetRequest.getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 提交年检申请
     *
     * @param context
     * @param api_url
     * @param vehicle_id
     * @param jekun_user_car_engine_code
     * @param identity_card
     * @param organization_structure
     * @param subscribe_time
     * @param jekun_store_id
     * @param car_type_examine
     * @param license_category
     * @param property
     * @param drive_type
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleInspectionapply(Context context, String api_url, String vehicle_id, String jekun_user_car_engine_code, String identity_card, String organization_structure, String subscribe_time, String jekun_store_id, String car_type_examine, String license_category, String property, String drive_type, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST of id plus nine bracketed fields split between the inspection and user-car
        // namespaces, all put before the length is measured.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-inspection/apply";
        params.put2("id", vehicle_id);
        params.put2("VehicleInspection[jekun_user_car_engine_code]", jekun_user_car_engine_code);
        params.put2("VehicleInspection[identity_card]", identity_card);
        params.put2("VehicleInspection[organization_structure]", organization_structure);
        params.put2("VehicleInspection[subscribe_time]", subscribe_time);
        params.put2("VehicleInspection[jekun_store_id]", jekun_store_id);
        params.put2("JekunUserCar[car_type_examine]", car_type_examine);
        params.put2("JekunUserCar[license_category]", license_category);
        params.put2("JekunUserCar[drive_type]", drive_type);
        params.put2("JekunUserCar[property]", property);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 取消年检订单
     *
     * @param context
     * @param api_url
     * @param vehicle_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleInspectionOrdercancel(Context context, String api_url, String vehicle_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST whose only field is id.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-inspection/cancel";
        params.put2("id", vehicle_id);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 年票查询
     *
     * @param context
     * @param api_url
     * @param vehicle_id
     * @param license_province
     * @param license_letter
     * @param license_number
     * @param debut_date
     * @param car_type_annual_ticket
     * @param has_bought_annual_ticket
     * @param annual_ticket_year
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleTicketinquiry(Context context, String api_url, String vehicle_id, String license_province, String license_letter, String license_number, String debut_date, String car_type_annual_ticket, String has_bought_annual_ticket, String annual_ticket_year, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST of the seven plate and annual-ticket fields, all under the user-car
        // namespace.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-tickets";
        params.put2("JekunUserCar[license_province]", license_province);
        params.put2("JekunUserCar[license_letter]", license_letter);
        params.put2("JekunUserCar[license_number]", license_number);
        params.put2("JekunUserCar[debut_date]", debut_date);
        params.put2("JekunUserCar[car_type_annual_ticket]", car_type_annual_ticket);
        params.put2("JekunUserCar[has_bought_annual_ticket]", has_bought_annual_ticket);
        params.put2("JekunUserCar[annual_ticket_year]", annual_ticket_year);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 申请远程年检接口
     *
     * @param context
     * @param api_url
     * @param province
     * @param city
     * @param jekun_store_id
     * @param car_license
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleRemoteapply(Context context, String api_url, String province, String city, String jekun_store_id, String car_license, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST of province, city, store id and plate.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-remote-inspections";
        params.put2("province", province);
        params.put2("city", city);
        params.put2("jekun_store_id", jekun_store_id);
        params.put2("car_license", car_license);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取远程申请记录接口
     *
     * @param context
     * @param api_url
     * @param page
     * @param per_page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleRemotelist(Context context, String api_url, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET where page and per-page go only in NetUtil's params argument; api_url is not
        // passed through jointUrl here.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-remote-inspections";
        params.put2("page", page);
        params.put2("per-page", per_page);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }


    /**
     * 取消远程申请
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleRemotecancel(Context context, String api_url, String id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed POST whose only field is id.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-remote-inspections/cancel";
        params.put2("id", id);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 上传查询代办短信图片
     *
     * @param context
     * @param api_url
     * @param picpath
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String sendFile(Context context, String api_url, ParamsMap params, String msgtype, String msgcontent, String picpath) throws UnsupportedEncodingException {
        // Blocking multipart upload of a conversation message with an optional file. Entity-Length
        // counts the file plus the caller's params, which are only measured; the body carries
        // file, msgtype and msgcontent parts. msgtype, msgcontent and picpath must be non-null,
        // while params may be null and then counts 0. Return values match orderComment's upload.
        String params_path = "v1/customers/conversation";
        long params_content = 0;
        if (params != null) {
            String temp = ContentLength.calculateContentLength(params);
            params_content = Integer.parseInt(temp);
        }
        File file = null;
        long length = 0;
        if (!picpath.equals("")) {
            file = new File(picpath);
            length = file.length();
        }
        String content_length = String.valueOf(length + params_content);

        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        // Signed with the fixed conversation path, the same one commitConversation signs, whatever
        // api_url says.
        String authorization = getAuthorization("POST", params_path, content_length, date);
        // Each part is optional: the file only if it exists, the two text parts only if non-empty.
        if (file != null && file.exists()) {
            entity.addPart("file", new FileBody(file));
        }
        if (!msgtype.equals("")) {
            entity.addPart("msgtype", new StringBody(msgtype, Charset.forName("UTF-8")));
        }
        if (!msgcontent.equals("")) {
            entity.addPart("msgcontent", new StringBody(msgcontent, Charset.forName("UTF-8")));
        }
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);

        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 个人头像上传方法
     *
     * @param context
     * @param api_url
     * @param picpath
     * @param userId
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String sendHeadportrait(Context context, String api_url, String picpath, String userId) throws UnsupportedEncodingException {
        // Blocking upload of a new avatar; the signed length is the image size alone, since the
        // body has no text parts. picpath must be non-null; empty sends an empty body signed with
        // length "0".
        File file = null;
        long file1_length = 0;
        if (!picpath.equals("")) {
            file = new File(picpath);
            file1_length = file.length();
        }
        String content_length = String.valueOf(file1_length);
        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        // userId is joined into the signed path, so api_url must point at the same user.
        String params_path = "v1/users/" + userId;
        String authorization = getAuthorization("POST", params_path, content_length, date);
        if (file != null && file.exists()) {
            entity.addPart("JekunUser[avatar]", new FileBody(file));
        }

        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);

        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传车船税数据方法
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param picpath
     * @param picpath2
     * @param vin
     * @param engine_code
     * @param jekun_store_id
     * @param params
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String vehicleTaxapply2(Context context, String api_url, String car_id, String picpath, String picpath2, String vin, String engine_code, String jekun_store_id, ParamsMap params) throws UnsupportedEncodingException {
        // Blocking multipart apply for vehicle tax with up to two licence photos. Entity-Length
        // counts both photos plus the caller's params, which are only measured and never sent; the
        // text parts come from the separate string arguments, so params are expected to hold the
        // same values. Every string argument must be non-null.
        String path = FileUtil.getDirectoryName() + "Image/";
        String params_path = "v1/vehicle-tax/apply";
        File file = null;
        File file2 = null;
        long file1_length = 0;
        long file2_length = 0;
        long params_field = 0;
        if (!picpath.equals("")) {
            file = new File(picpath);
            file1_length = file.length();
        }
        if (!picpath2.equals("")) {
            file2 = new File(picpath2);
            file2_length = file2.length();
        }

        if (params != null) {
            String temp = ContentLength.calculateContentLength(params);
            params_field = Integer.parseInt(temp);
        }
        String content_length = String.valueOf(file1_length + file2_length + params_field);

        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        String authorization = getAuthorization("POST", params_path, content_length, date);
        // The two photos go under the original and duplicate licence part names, each only when
        // its file exists.
        if (file != null && file.exists()) {
            entity.addPart("JekunUserCar[driving_license_original]", new FileBody(file));
        }
        if (file2 != null && file2.exists()) {
            entity.addPart("JekunUserCar[driving_license_duplicate]", new FileBody(file2));
        }
        // Text parts join only when non-empty: id, vin, engine code and the vehicle-tax store id.
        if (!car_id.equals("")) {
            entity.addPart("id", new StringBody(car_id, Charset.forName("UTF-8")));
        }
        if (!vin.equals("")) {
            entity.addPart("JekunUserCar[vin]", new StringBody(vin, Charset.forName("UTF-8")));
        }
        if (!engine_code.equals("")) {
            entity.addPart("JekunUserCar[engine_code]", new StringBody(engine_code, Charset.forName("UTF-8")));
        }
        if (!jekun_store_id.equals("")) {
            entity.addPart("VehicleTax[jekun_store_id]", new StringBody(jekun_store_id, Charset.forName("UTF-8")));
        }
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);

        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传年票申请数据方法
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param picpath
     * @param picpath2
     * @param jekun_store_id
     * @param params
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String vehicleTicketapply2(Context context, String api_url, String car_id, String picpath, String picpath2, String jekun_store_id, ParamsMap params) throws UnsupportedEncodingException {
        // Same flow as vehicleTaxapply2 for the annual-ticket apply path: two optional licence
        // photos, with params only measured. The text parts are just the car id and the ticket
        // store id.
        String params_path = "v1/vehicle-ticket/apply";
        File file = null;
        File file2 = null;
        long file1_length = 0;
        long file2_length = 0;
        long params_field = 0;
        if (!picpath.equals("")) {
            file = new File(picpath);
            file1_length = file.length();
        }
        if (!picpath2.equals("")) {
            file2 = new File(picpath2);
            file2_length = file2.length();
        }

        if (params != null) {
            String temp = ContentLength.calculateContentLength(params);
            params_field = Integer.parseInt(temp);
        }
        String content_length = String.valueOf(file1_length + file2_length + params_field);

        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        String authorization = getAuthorization("POST", params_path, content_length, date);
        if (file != null && file.exists()) {
            entity.addPart("JekunUserCar[driving_license_original]", new FileBody(file));
        }
        if (file2 != null && file2.exists()) {
            entity.addPart("JekunUserCar[driving_license_duplicate]", new FileBody(file2));
        }
        // car_id and jekun_store_id must be non-null. Empty ones are not sent.
        if (!car_id.equals("")) {
            entity.addPart("id", new StringBody(car_id, Charset.forName("UTF-8")));
        }
        if (!jekun_store_id.equals("")) {
            entity.addPart("VehicleTicket[jekun_store_id]", new StringBody(jekun_store_id, Charset.forName("UTF-8")));
        }
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);

        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提交车年检车牌信息
     *
     * @param context
     * @param api_url
     * @param car_province
     * @param car_number
     * @param car_Id7
     * @param registerTime
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleInspection(Context context, String api_url, String car_province, String car_number, String car_Id7, String registerTime, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST of the four plate and registration fields under the user-car namespace.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/vehicle-inspection";
        params.put2("JekunUserCar[license_province]", car_province);
        params.put2("JekunUserCar[license_letter]", car_number);
        params.put2("JekunUserCar[license_number]", car_Id7);
        params.put2("JekunUserCar[debut_date]", registerTime);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 提交车年检信息以及图片
     */
    public static String vehicleInspection(Context context, String api_url, String car_id, String subscribe_time, String jekun_store_id, String property, String picpath, String picpath2, String engine_code, String identity_card, String organization_structure, String organization_structure2, String license_category, String drive_type, ParamsMap params) throws UnsupportedEncodingException {
        // Blocking multipart apply for inspection: up to two images and up to ten text parts, each
        // text part only when non-empty. Entity-Length counts the images plus the caller's params,
        // which are only measured. Every string argument must be non-null.
        String path = FileUtil.getDirectoryName() + "Image/";
        String params_path = "v1/vehicle-inspection/apply";
        File file = null;
        File file2 = null;
        long file1_length = 0;
        long file2_length = 0;
        if (!picpath.equals("")) {
            file = new File(picpath);
            file1_length = file.length();
        }
        if (!picpath2.equals("")) {
            file2 = new File(picpath2);
            file2_length = file2.length();
        }
        long params_field = 0;
        if (params != null) {
            String temp = ContentLength.calculateContentLength(params);
            params_field = Integer.parseInt(temp);
        }
        String content_length = String.valueOf(file1_length + file2_length + params_field);

        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        String authorization = getAuthorization("POST", params_path, content_length, date);
        if (file != null && file.exists()) {
            entity.addPart("JekunUserCar[driving_license_original]", new FileBody(file));
        }
        if (file2 != null && file2.exists()) {
            // property "1" sends the second image as the ID-card front; any other value, for
            // example "2", sends it as the organisation-code page.
            if (property.equals("1")) {
                entity.addPart("JekunUserCar[id_card_front]", new FileBody(file2));
            } else {
                entity.addPart("JekunUserCar[org_code_page]", new FileBody(file2));
            }

        }
        if (!car_id.equals("")) {
            entity.addPart("id", new StringBody(car_id, Charset.forName("UTF-8")));
        }
        if (!jekun_store_id.equals("")) {
            entity.addPart("VehicleInspection[jekun_store_id]", new StringBody(jekun_store_id, Charset.forName("UTF-8")));
        }
        if (!property.equals("")) {
            entity.addPart("JekunUserCar[property]", new StringBody(property, Charset.forName("UTF-8")));
        }
        if (!subscribe_time.equals("")) {
            entity.addPart("VehicleInspection[subscribe_time]", new StringBody(subscribe_time, Charset.forName("UTF-8")));
        }
        if (!engine_code.equals("")) {
            entity.addPart("VehicleInspection[jekun_user_car_engine_code]", new StringBody(engine_code, Charset.forName("UTF-8")));
        }

        if (!identity_card.equals("")) {
            entity.addPart("VehicleInspection[identity_card]", new StringBody(identity_card, Charset.forName("UTF-8")));
        }
        // Both organization_structure and organization_structure2 use the same part name, so when
        // both are non-empty the body carries two parts under that name.
        if (!organization_structure.equals("")) {
            entity.addPart("VehicleInspection[organization_structure]", new StringBody(organization_structure, Charset.forName("UTF-8")));
        }
        if (!organization_structure2.equals("")) {
            entity.addPart("VehicleInspection[organization_structure]", new StringBody(organization_structure2, Charset.forName("UTF-8")));
        }
        if (!license_category.equals("")) {
            entity.addPart("JekunUserCar[license_category]", new StringBody(license_category, Charset.forName("UTF-8")));
        }
        if (!drive_type.equals("")) {
            entity.addPart("JekunUserCar[drive_type]", new StringBody(drive_type, Charset.forName("UTF-8")));
        }
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);

        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改个人信息
     *
     * @param context
     * @param api_url
     * @param str1
     * @param str2
     * @param userId
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request modifyUserdata(Context context, String api_url, String str1, String str2, String userId, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // Updates a single user attribute: str1 is the field name and str2 its value, for example
        // "nickname" → "abc", sent as a signed POST to "v1/users/{userId}".
        ParamsMap params = getDefaultParams();
        params.put2(str1, str2);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = "v1/users/" + userId;
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取商品信息
     *
     * @param context
     * @param flag
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request goodsBasic(Context context, boolean flag, String api_url, String id, String activityGoodsId, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // activityGoodsId, when non-empty, is joined into api_url through jointUrl; otherwise
        // api_url goes out unchanged. The goods id is part of the signed path, and headers are
        // signed only when logged in.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/goods/" + id;
        String content_length = "0";
        if (activityGoodsId != null && !activityGoodsId.equals("")) {
            params.put2("activity_goods_id", activityGoodsId);
            api_url = GetRequestUtil.jointUrl(api_url, params);
        }
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * sku商品信息接口
     *
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request skuList(String api_url, String id, String activityGoodsId, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // id always and activity_goods_id only when non-empty go into the URL; headers follow the
        // login state.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/goods/sku-list";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("id", id);
        if (activityGoodsId != null && !activityGoodsId.equals("")) {
            params.put2("activity_goods_id", activityGoodsId);
        }
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * The signed path is fixed to the goods-sku-info-list path with length "0"; sku_item_ids
     * carries attr_ids as given.
     */
    public static Request loadGoodsSkuInfoList(String api_url, String goods_id, String attr_ids, String activity_goods_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        ParamsMap params = getDefaultParams();
        params.put2("id", goods_id);
        params.put2("sku_item_ids", attr_ids);
        if (activity_goods_id != null && !activity_goods_id.equals("")) {
            params.put2("activity_goods_id", activity_goods_id);
        }
        ParamsMap mParams = setHeaderParams("GET", "v1/goods/goods-sku-info-list", "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 根据属性id，获取对应的sku信息
     *
     * @param context
     * @param flag
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request skuInfo(Context context, boolean flag, String api_url, String id, String activityGoodsId, String attr_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Looks up the sku for a chosen set of attribute ids: id, optional activity_goods_id and
        // sku_item_ids go into the URL.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/goods/sku-info";
        String content_length = "0";
        params.put2("id", id);
        if (activityGoodsId != null && !activityGoodsId.equals("")) {
            params.put2("activity_goods_id", activityGoodsId);
        }
        params.put2("sku_item_ids", attr_id);
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 支付宝支付
     *
     * @param context
     * @param api_url
     * @param order_id
     * @param pay_method
     * @param orderType
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request Orderpay(Context context, String api_url, String order_id, String pay_method, int orderType, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Picks the pay path by orderType. 1, 3, 4 or 5 sign "v1/order/start-pay" and send
        // order_number in the body; 2, 6, 7 or 8 sign "v2/orders/{order_id}/start-pay" and send
        // only pay_method. Example: orderType 6 with id 42 signs "v2/orders/42/start-pay".
        ParamsMap params = getDefaultParams();
        // Starts as an empty map, so an orderType outside both groups goes out with a header map
        // holding no entries.
        ParamsMap mParams = new ParamsMap();
        // pay_method is put before the branch, so both groups measure it in the signed length.
        params.put2("pay_method", pay_method);
        if (orderType == 1 || orderType == 3 || orderType == 4 || orderType == 5) {
            String params_path = "v1/order/start-pay";
            params.put2("order_number", order_id);
            String content_length = ContentLength.calculateContentLength(params);
            mParams = getAuthorDefaultParams("POST", params_path, content_length);
        } else if (orderType == 2 || orderType == 6 || orderType == 7 || orderType == 8) {
            // The order id travels only in the signed path in this branch, so api_url must carry
            // the same id.
            String params_path = "v2/orders/" + order_id + "/start-pay";
            String content_length = ContentLength.calculateContentLength(params);
            mParams = getAuthorDefaultParams("POST", params_path, content_length);
        }


        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取订单列表数据
     *
     * @param context
     * @param api_url
     * @param status
     * @param page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request Orderlist(Context context, String api_url, String status, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // status must be non-null, since equals("") is called on it; empty leaves the field out.
        // Paging and status go into the URL.
        ParamsMap params = getDefaultParams();
        params.put2("per-page", per_page);
        params.put2("page", page);
        if (!status.equals("")) {
            params.put2("status", status);
        }
        String params_path = "v1/order";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 调用取消订单接口
     *
     * @param context
     * @param api_url
     * @param order_id
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request orderCancel(Context context, String api_url, String order_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST whose only field is order_number.
        ParamsMap params = getDefaultParams();
        params.put2("order_number", order_id);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = "v1/order/cancel";
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 查询订单详情页接口
     *
     * @param context
     * @param api_url
     * @param order_id
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request orderDetail(Context context, String api_url, String order_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET; order_number goes into the URL through jointUrl.
        ParamsMap params = getDefaultParams();
        params.put2("order_number", order_id);
        String params_path = "v1/order/view";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 订单评价(tag 0:套餐订单; 1、2:商品订单)
     *
     * @param context
     * @param api_url
     * @param tag
     * @param order_number
     * @param goods_sku_id
     * @param overall_score
     * @return
     */
    public static Request orderComment(Context context, String api_url, int tag, String order_number, String goods_sku_id, int overall_score, String attitude_score, String efficiency_score, String quality_score, String price_score, String content, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // tag 0 signs the package-order comment path and leaves out goods_sku_id; any other tag
        // signs the goods-order comment path and sends it. overall_score is an int, the other
        // scores are strings.
        ParamsMap params = getDefaultParams();
        params.put2("order_number", order_number);
        if (tag != 0) {
            params.put2("goods_sku_id", goods_sku_id);
        }
        params.put2("overall_score", overall_score);
        params.put2("attitude_score", attitude_score);
        params.put2("efficiency_score", efficiency_score);
        params.put2("quality_score", quality_score);
        params.put2("price_score", price_score);
        params.put2("content", content);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = tag == 0 ? "v1/package-order/comment" : "v1/order/comment";
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 关键词搜索
     *
     * @param context
     * @param api_url
     * @param keyword
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request keywordSearch(Context context, String api_url, String keyword, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Keyword search: q goes into the URL, and headers follow the login state.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/keyword/search";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("q", keyword);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 门店的关键词搜索
     *
     * @param context
     * @param api_url
     * @param keyword
     * @param user_longtitude
     * @param user_latitude
     * @param city
     * @param freight_method
     * @param jsons
     * @param cart_ids
     * @param vendor_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadStoreSearch(Context context, String api_url, String keyword, double user_longtitude, double user_latitude, String city, int freight_method, String jsons, String cart_ids, String vendor_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // keyword and both coordinates are always sent; city, vendor_id, goods_list and cart_ids
        // join only when non-empty, and type carries freight_method.
        ParamsMap params = getDefaultParams();
        params.put2("keyword", keyword);
        params.put2("user_longitude", user_longtitude);
        params.put2("user_latitude", user_latitude);
        if (city != null && !city.equals("")) {
            params.put2("city", city);
        }
        Log.i(TAG, "loadStoreSearch: " + vendor_id);
        if (StringUtil.isNotEmpty(vendor_id)) {
            params.put2("vendor_id", vendor_id);
        }
        params.put2("type", freight_method);
        if (jsons != null && !jsons.equals("")) {
            params.put2("goods_list", jsons);
        }
        if (StringUtil.isNotEmpty(cart_ids)) {
            params.put2("cart_ids", cart_ids);
        }
        String params_path = "v2/store/search";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = setHeaderParams("POST", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 分类搜索
     *
     * @param context
     * @param api_url
     * @param category_name
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request categorySearch(Context context, String api_url, String category_name, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // q, page and per-page go into the URL; headers follow the login state.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/category/search";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("q", category_name);
        params.put2("page", page);
        params.put2("per-page", per_page);

        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取精品商城商品列表
     *
     * @param api_url
     * @param sareviceId
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request goodsList(String api_url, String sareviceId, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Sends no headers at all: the header argument to NetUtil is null, and service_id goes
        // into the URL.
        ParamsMap params = getDefaultParams();
        params.put2("service_id", sareviceId);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, null, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取陪驾包车瀑布流广告
     *
     * @param api_url
     * @param sareviceId
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request promotion(Context context, String api_url, String sareviceId, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // The version field carries the sareviceId argument; the signed path is used as written,
        // leading '/' included, when logged in.
        ParamsMap params = getDefaultParams();
        String params_path = "/v2/home/primotion";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("version", sareviceId);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * sku商品信息接口
     *
     * @param context
     * @param api_url
     * @param id
     * @param activity_goods_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request canBuynumber2(Context context, String api_url, String id, String activity_goods_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // id always and activity_goods_id only when non-empty go into the URL.
        ParamsMap params = getDefaultParams();
        params.put2("id", id);
        if (activity_goods_id != null && !activity_goods_id.equals("")) {
            params.put2("activity_goods_id", activity_goods_id);
        }
        String params_path = "v1/goods/can-buy-number";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取免费洗车剩余次数
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request packageLefttimes(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET; id goes into the URL and into NetUtil's params argument.
        ParamsMap params = getDefaultParams();
        params.put2("id", id);
        String params_path = "v1/package/left-times";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 查询保险订单
     *
     * @param context
     * @param api_url
     * @param page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request insuranceOrderlist(Context context, String api_url, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET of insurance orders with the page size fixed at 20.
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", 20);
        String params_path = "v1/insurance/index";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 查询保险订单，返回gson解析对象
     *
     * @param context
     * @param api_url
     * @param page
     * @param listener
     * @param listener_e
     * @param responseClass
     * @return
     */
    public static Request insuranceOrderlist(Context context, String api_url, int page, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Same as the overload above, plus responseClass for NetUtil.
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", 20);
        String params_path = "v1/insurance/index";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 查看保险订单详情
     *
     * @param context
     * @param api_url
     * @param id
     * @param path
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request insuranceOrderdetail(Context context, String api_url, String id, String path, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // path is the signed path; api_url must point at the same order, as no fields are added.
        String params_path = path;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 取消保险订单
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request insuranceOrdercancel(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // POST with no body: params is null and the signed length is "0"; the id sits inside the
        // signed path.
        String params_path = "v1/insurances/" + id + "/cancel";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 保险订单支付
     *
     * @param context
     * @param api_url
     * @param id
     * @param pay_method
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request insurancesPayment(Context context, String api_url, String id, String pay_method, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed PUT with pay_method only; the id sits inside the signed path.
        ParamsMap params = getDefaultParams();
        params.put2("pay_method", pay_method);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = "v1/insurances/" + id + "/start-pay";
        ParamsMap mParams = getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }


    /**
     * 取消年卡结果
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualCardcancel(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // POST with no body and length "0"; the card id is part of the signed path.
        String params_path = "v1/annual-cards/" + id + "/cancel";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 年卡详情接口
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualCardDetail(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET of one card; the id is part of the signed path.
        String params_path = "v1/annual-cards/" + id;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 年卡信息接口（起售金额）
     *
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualCardinfo(String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // No fields; headers follow the login state.
        String params_path = "v1/annual-card/info";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 年卡推荐列表接口
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualCardrecommend(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // No fields; headers follow the login state.
        String params_path = "v1/annual-card-recommend";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 年卡服务分类接口（分类下的套餐包）
     *
     * @param context
     * @param api_url
     * @param annual_card_recommend_id
     * @param page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualCardcategories(Context context, String api_url, String annual_card_recommend_id, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // annual_card_recommend_id joins only when non-empty; page is always sent.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/annual-card-categories";
        if (annual_card_recommend_id != null && !annual_card_recommend_id.equals("")) {
            params.put2("annual_card_recommend_id", annual_card_recommend_id);
        }
        params.put2("page", page);
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 创建年卡接口：选中的套餐包及数量
     *
     * @param context
     * @param api_url
     * @param type
     * @param jekun_user_car_id
     * @param packages
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request createAnnualcardOrder(Context context, String api_url, int type, String jekun_user_car_id, List<AnnualCardPackage> packages, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Each selected package becomes two indexed fields: two packages give
        // items[0][package_id], items[0][total_num], items[1][package_id] and items[1][total_num].
        // An empty list sends only type and the car id; packages must be non-null.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/annual-cards";
        params.put2("type", type);
        params.put2("jekun_user_car_id", jekun_user_car_id);
        for (int i = 0; i < packages.size(); i++) {
            params.put2("items[" + i + "][package_id]", packages.get(i).id);
            params.put2("items[" + i + "][total_num]", packages.get(i).user_select_number);
        }
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 年卡支付接口
     *
     * @param context
     * @param api_url
     * @param id
     * @param pay_method
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualCardspay(Context context, String api_url, String id, String pay_method, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed PUT with pay_method; the card id sits inside the signed path.
        ParamsMap params = getDefaultParams();
        params.put2("pay_method", pay_method);
        String content_length = ContentLength.calculateContentLength(params);
        String params_path = "v1/annual-cards/" + id + "/start-pay";
        ParamsMap mParams = getAuthorDefaultParams("PUT", params_path, content_length);
        Request request = NetUtil.doPutRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 创建年卡订单接口
     *
     * @param context
     * @param api_url
     * @param package_store_daily_id
     * @param service_id
     * @param jekun_user_car_id
     * @param from
     * @param pay_method
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardOrdercreate(Context context, String api_url, String package_store_daily_id, String service_id, String jekun_user_car_id, int from, String pay_method, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST to the package-orders path with five fields, all put before the length is
        // measured.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/package-orders";
        params.put2("package_store_daily_id", package_store_daily_id);
        params.put2("service_id", service_id);
        params.put2("jekun_user_car_id", jekun_user_car_id);
        params.put2("from", from);
        params.put2("pay_method", pay_method);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 年卡使用记录接口
     *
     * @param context
     * @param api_url
     * @param page
     * @param status_type
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardNotes(Context context, String api_url, int page, String status_type, String annual_card_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET; status, card id and paging (fixed at 20 per page) go into the URL.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/package-orders";
        params.put2("status_type", status_type);
        params.put2("PackageOrderSearch[annual_card_id]", annual_card_id);
        params.put2("page", page);
        params.put2("per-page", 20);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 购买保险图片提交接口
     *
     * @param context
     * @param api_url
     * @param id
     * @param picpath
     * @param picpath2
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String postOwnerIdCardInsuranceData(Context context, String api_url, String id, String picpath, String picpath2) throws UnsupportedEncodingException {

        // Blocking upload of the owner's two ID-card images to the insurance update path;
        // Entity-Length is the two image sizes only, since there are no text parts. Both paths
        // must be non-null; empty means not sent.
        File file = null, file2 = null;
        long file1_length = 0;
        long file2_length = 0;
        if (!picpath.equals("")) {
            file = new File(picpath);
            file1_length = file.length();
        }
        if (!picpath2.equals("")) {
            file2 = new File(picpath2);
            file2_length = file2.length();
        }
        String content_length = String.valueOf(file1_length + file2_length);
        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        String params_path = "v1/insurances/" + id + "/update";
        String authorization = getAuthorization("POST", params_path, content_length, date);
        if (file != null && file.exists()) {
            entity.addPart("VehicleInsurance[pic_owner_id_card_first]", new FileBody(file));
        }
        if (file2 != null && file2.exists()) {
            entity.addPart("VehicleInsurance[pic_owner_id_card_second]", new FileBody(file2));
        }

        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);
        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 购买保险图片提交接口
     *
     * @param context
     * @param api_url
     * @param insurance_id
     * @param picType      0为行驶证 1为身份证 2为纳税证明 3为登记证书 4为营业执照
     * @param picPath
     * @param picPath2
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String postInsurancedata(Context context, String api_url, String insurance_id, int picType, String picPath, String picPath2) throws UnsupportedEncodingException {

        // picType picks the part names: only 0 and 1 have a name for the second image, while 2 to
        // 4 attach just the first. Entity-Length is the sum of both sizes, and the id sits inside
        // the signed path. Both paths must be non-null.
        File file2 = null;
        long file1_length = 0;
        long file2_length = 0;
        File file = null;
        if (!picPath.equals("")) {
            file = new File(picPath);
            file1_length = file.length();
        }
        if (!picPath2.equals("")) {
            file2 = new File(picPath2);
            file2_length = file2.length();
        }
        String content_length = String.valueOf(file1_length + file2_length);
        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        String params_path = "v1/insurances/" + insurance_id + "/update";
        String authorization = getAuthorization("POST", params_path, content_length, date);
        if (file != null && file.exists()) {
            if (picType == 0) {
                entity.addPart("VehicleInsurance[pic_driver_card_first]", new FileBody(file));
            } else if (picType == 1) {
                entity.addPart("VehicleInsurance[pic_id_card_first]", new FileBody(file));
            } else if (picType == 2) {
                entity.addPart("VehicleInsurance[pic_tax]", new FileBody(file));
            } else if (picType == 3) {
                entity.addPart("VehicleInsurance[pic_nameplate]", new FileBody(file));
            } else if (picType == 4) {
                entity.addPart("VehicleInsurance[pic_commerce_last]", new FileBody(file));
            }
        }
        if (file2 != null && file2.exists()) {
            if (picType == 0) {
                entity.addPart("VehicleInsurance[pic_driver_card_second]", new FileBody(file2));
            } else if (picType == 1) {
                entity.addPart("VehicleInsurance[pic_id_card_second]", new FileBody(file2));
            }
        }
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);
        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 购买保险图片提交接口
     *
     * @param context
     * @param api_url
     * @param id
     * @param picpath
     * @param picpath2
     * @param picpath3
     * @param picpath4
     * @param picpath5
     * @param picpath6
     * @param picpath7
     * @param picpath8
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String postInsurancedata(Context context, String api_url, String id, String picpath, String picpath2, String picpath3, String picpath4, String picpath5, String picpath6, String picpath7, String picpath8) throws UnsupportedEncodingException {
        // Eight optional car photos, each under a fixed part name in argument order: newspaper,
        // back, front, front-left, back-left, front-right, back-right and engine. Entity-Length is
        // their summed sizes, and every path must be non-null.
        File file2 = null, file3 = null, file4 = null, file5 = null, file6 = null, file7 = null, file8 = null;
        long file1_length = 0;
        long file2_length = 0;
        long file3_length = 0;
        long file4_length = 0;
        long file5_length = 0;
        long file6_length = 0;
        long file7_length = 0;
        long file8_length = 0;
        File file = null;
        if (!picpath.equals("")) {
            file = new File(picpath);
            file1_length = file.length();
        }
        if (!picpath2.equals("")) {
            file2 = new File(picpath2);
            file2_length = file2.length();
        }
        if (!picpath3.equals("")) {
            file3 = new File(picpath3);
            file3_length = file3.length();
        }
        if (!picpath4.equals("")) {
            file4 = new File(picpath4);
            file4_length = file4.length();
        }
        if (!picpath5.equals("")) {
            file5 = new File(picpath5);
            file5_length = file5.length();
        }
        if (!picpath6.equals("")) {
            file6 = new File(picpath6);
            file6_length = file6.length();
        }
        if (!picpath7.equals("")) {
            file7 = new File(picpath7);
            file7_length = file7.length();
        }
        if (!picpath8.equals("")) {
            file8 = new File(picpath8);
            file8_length = file8.length();
        }
        String content_length = String.valueOf(file1_length + file2_length + file3_length + file4_length + file5_length + file6_length + file7_length + file8_length);
        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        String date = getDate();
        String params_path = "v1/insurances/" + id + "/update";
        String authorization = getAuthorization("POST", params_path, content_length, date);
        if (file != null && file.exists()) {
            entity.addPart("VehicleInsurance[pic_newspaper]", new FileBody(file));
        }
        if (file2 != null && file2.exists()) {
            entity.addPart("VehicleInsurance[pic_car_back]", new FileBody(file2));
        }
        if (file3 != null && file3.exists()) {
            entity.addPart("VehicleInsurance[pic_car_front]", new FileBody(file3));
        }
        if (file4 != null && file4.exists()) {
            entity.addPart("VehicleInsurance[pic_car_front_left]", new FileBody(file4));
        }
        if (file5 != null && file5.exists()) {
            entity.addPart("VehicleInsurance[pic_car_back_left]", new FileBody(file5));
        }
        if (file6 != null && file6.exists()) {
            entity.addPart("VehicleInsurance[pic_car_front_right]", new FileBody(file6));
        }
        if (file7 != null && file7.exists()) {
            entity.addPart("VehicleInsurance[pic_car_back_right]", new FileBody(file7));
        }
        if (file8 != null && file8.exists()) {
            entity.addPart("VehicleInsurance[pic_engine]", new FileBody(file8));
        }
        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " NetType/" + net_type);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Date", date);
        httppost.setHeader("Entity-Length", content_length);
        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 添加购物车接口
     *
     * @param context
     * @param api_url
     * @param goods_id
     * @param attring_id
     * @param goods_number
     * @param activityGoodsId
     * @param activityId
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request addToshoppingcart(Context context, String api_url, String goods_id, String attring_id, String goods_number, String activityGoodsId, String activityId, String activityTypes, String itemType, int isPersonal, String personalData, String jekun_protection_id, String jekun_user_car_id, String start_time, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Fields nest under goods[...]: activity and protection sub-fields join only when
        // non-empty, and direct_buy carries isPersonal.
        ParamsMap params = getDefaultParams();
        params.put2("goods[goods_id]", goods_id);
        params.put2("goods[goods_sku_id]", attring_id);
        params.put2("goods[number]", goods_number);
        params.put2("goods[item_type]", itemType);
        if (activityGoodsId != null && !activityGoodsId.equals("")) {
            params.put2("goods[activity_goods_id]", activityGoodsId);
        }
        if (activityId != null && !activityId.equals("")) {
            params.put2("goods[activity_id]", activityId);
        }

        if (activityTypes != null && !activityTypes.equals("")) {
            params.put2("goods[activity_types]", activityTypes);
        }
        params.put2("goods[direct_buy]", isPersonal);


        if (jekun_protection_id != null && !jekun_protection_id.equals("")) {
            params.put2("goods[jekun_protection][id]", jekun_protection_id);
        }
        if (jekun_user_car_id != null && !jekun_user_car_id.equals("")) {
            params.put2("goods[jekun_protection][jekun_user_car_id]", jekun_user_car_id);
        }
        if (start_time != null && !start_time.equals("")) {
            params.put2("goods[jekun_protection][start_time]", start_time);
        }

        String params_path = "v1/carts";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 添加购物车接口2
     *
     * @param api_url
     * @param goods_list
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request addToshoppingcart2(String api_url, String goods_list, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // goods_list is optional; when it is empty the signed POST carries no fields and the
        // measured length is that of the empty map.
        ParamsMap params = getDefaultParams();
        if (goods_list != null && !goods_list.equals("")) {
            params.put2("goods_list", goods_list);
        }
        String params_path = "v1/carts";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取购物车列表
     *
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request shoppingcartList(String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET; params go only in NetUtil's params argument and api_url is not passed
        // through jointUrl.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/carts";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 调用删除购物车接口
     *
     * @param context
     * @param api_url
     * @param ids
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request delShoppingcart(Context context, String api_url, String ids, Response.Listener<String> listener,
                                          Response.ErrorListener listener_e) {
        // ids is wrapped in square brackets, so "3,5" is sent as "[3,5]"; the brackets count in
        // the measured length.
        ParamsMap params = getDefaultParams();
        params.put2("ids", "[" + ids + "]");
        String params_path = "v1/carts/delete";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取购物车数量接口
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request cartCount(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET with no fields.
        String params_path = "v1/carts/count";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 更改购物车条目的数量
     *
     * @param context
     * @param api_url
     * @param id
     * @param item_num
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request changeNumber(Context context, String api_url, String id, int item_num, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // Signed POST of the cart item id and its new number.
        ParamsMap params = getDefaultParams();
        params.put2("id", id);
        params.put2("number", item_num);
        String params_path = "v1/carts/change-number";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取提交选中条目的数据
     *
     * @param context
     * @param api_url
     * @param ids
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request getSelecteditem(Context context, String api_url, String ids, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // ids is wrapped in square brackets, as in delShoppingcart, and goes into the URL and into
        // NetUtil's params argument.
        ParamsMap params = getDefaultParams();
        params.put2("ids", "[" + ids + "]");
        String params_path = "v1/carts/get-selected-item";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取订单状态描述接口
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request orderStatusinfo(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET with no fields.
        String params_path = "v1/order/order-status-info";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 创建系统订单接口
     *
     * @param context
     * @param api_url
     * @param cart_ids
     * @param jekun_user_car_id
     * @param is_on_line_pay
     * @param jekun_store_id
     * @param note
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request cartOrdercreate(Context context, String api_url, String cart_ids, String jekun_user_car_id, String is_on_line_pay, String jekun_store_id, String note, String order_source, String order_type, int freight_method, String subscribe_time, String time_period, int mLaborFeeCheck, int mIsNeedLaborFee, String address_id, String couponItemCode, float redPacketPrice, String cashAmount, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass, float rechargeAmount) {
        // Signed POST that turns cart items into an order; cart_ids is wrapped in square brackets,
        // for example "3,5" becomes "[3,5]". Car id, note and coupon code join only when
        // non-empty, while red packet price and recharge amount are always sent as floats.
        ParamsMap params = getDefaultParams();
        params.put2("cart_ids", "[" + cart_ids + "]");
        if (jekun_user_car_id != null && !jekun_user_car_id.equals("")) {
            params.put2("jekun_user_car_id", jekun_user_car_id);
        }
        params.put2("is_on_line_pay", is_on_line_pay);
        if (note != null && !note.equals("")) {
            params.put2("note", note);
        }
        // cashAmount is sent whenever it is non-null, even when empty.
        if (cashAmount != null) {
            params.put2("insurance_return_cash_amount", cashAmount);
        }
        params.put2("order_source", order_source);
        params.put2("order_type", order_type);
        params.put2("goods[freight_method]", freight_method);

        // mLaborFeeCheck 1 adds the labor-fee flag from mIsNeedLaborFee; any other value leaves it
        // out.
        if (mLaborFeeCheck == 1) {
            params.put2("goods[is_need_labor_fee]", mIsNeedLaborFee);
        }
        if (couponItemCode != null && !couponItemCode.equals("")) {
            params.put2("coupon_item_code", couponItemCode);
        }
        params.put2("red_packet_price", redPacketPrice);
        params.put2("recharge_amount", rechargeAmount);
        // freight_method 0 sends the store fields; any other value sends only the delivery address
        // id.
        if (freight_method == 0) {
            if (jekun_store_id != null && !jekun_store_id.equals("")) {
                params.put2("jekun_store_id", jekun_store_id);
            }
            if (subscribe_time != null && !subscribe_time.equals("")) {
                params.put2("goods[subscribe_time]", subscribe_time);
            }
            if (time_period != null && !time_period.equals("")) {
                params.put2("goods[time_period]", time_period);
            } else {
                // With freight method 0, goods[time_period] is always present, as "" when none was
                // chosen.
                params.put2("goods[time_period]", "");
            }
        } else {
            if (address_id != null && !address_id.equals("")) {
                params.put2("goods[jekun_user_address_id]", address_id);
            }
        }


        String params_path = "v1/order/create";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取邮递商品运费
     *
     * @param context
     * @param api_url
     * @param goods_info
     * @param area_district_id
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request getFreightprice(Context context, String api_url, String goods_info, String area_district_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> class1) {
        // Signed GET; goods_info and area_district_id go into the URL.
        ParamsMap params = getDefaultParams();
        params.put2("goods_info", goods_info);
        params.put2("area_district_id", area_district_id);
        String params_path = "v1/freight/get-price";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, class1);
        return request;
    }

    /**
     * 服务产品提车接口
     *
     * @param context
     * @param api_url
     * @param order_number
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request shipTake(Context context, String api_url, String order_number, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST whose only field is order_number.
        ParamsMap params = getDefaultParams();
        params.put2("order_number", order_number);
        String params_path = "v1/order/ship-take";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取优惠券列表接口
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request couponList(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET with no fields.
        String params_path = "v1/coupon-items";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 查看优惠券详情接口
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request couponDetail(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Unsigned GET; api_url must already carry the coupon id.
        ParamsMap mParams = getDefaultHeaderParams();
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 请求失败的统一处理 (the older screens): an error with no answer at all is told as no
     * network here and true returned; otherwise false, and the caller tells its own message.
     *
     * @param context
     * @param error
     * @return
     */
    public static boolean errorResponse(Context context, VolleyError error) {
        // Volley delivers errors on the main thread by default, and the Toast needs a thread with
        // a Looper, so this is meant to be called from the error callback itself.
        if (error.networkResponse == null) {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 删除优惠券接口
     *
     * @param context
     * @param api_url
     * @param coupon_id
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request couponDelete(Context context, String api_url, String coupon_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // POST with no body and length "0"; the coupon id sits inside the signed path.
        String params_path = "v1/coupon-items" + "/" + coupon_id + "/user-delete";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取下单前优惠券列表接口
     *
     * @param context
     * @param api_url
     * @param type
     * @param id
     * @param jekun_store_id
     * @param activity_package_id
     * @param jekun_user_car_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request couponItemforOrder(Context context, String api_url, int type, String id, String jekun_store_id, String activity_package_id, String jekun_user_car_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // type and id are always sent; store, activity package and car id join only when
        // non-empty.
        ParamsMap params = getDefaultParams();
        params.put2("type", type);
        params.put2("id", id);
        if (jekun_store_id != null && !jekun_store_id.equals("")) {
            params.put2("jekun_store_id", jekun_store_id);
        }
        if (activity_package_id != null && !activity_package_id.equals("")) {
            params.put2("activity_package_id", activity_package_id);
        }
        if (jekun_user_car_id != null && !jekun_user_car_id.equals("")) {
            params.put2("jekun_user_car_id", jekun_user_car_id);
        }
        String params_path = "v1/coupon-items/for-order";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 实名制徽章接口
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request badges(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET with no fields.
        String params_path = "v1/badges/mine";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * /获取月卡详情
     *
     * @param context
     * @param api_url
     * @param packageID
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request packageDetail(Context context, boolean flag, String api_url, String packageID, String activity_package_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // activity_package_id, when non-empty, is joined into api_url through jointUrl2; the
        // package id is part of the signed path, and headers follow the login state.
        ParamsMap params = getDefaultParams();
        if (activity_package_id != null && !activity_package_id.equals("")) {
            params.put2("activity_package_id", activity_package_id);
            api_url = GetRequestUtil.jointUrl2(api_url, params);
        }
        String params_path = "v1/packages/" + packageID;
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /***
     * 获取保养接口
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param goods_sku_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request maintainList(Context context, String api_url, String car_id, String goods_sku_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // car id and goods_sku_id each join only when non-empty, so passing "" leaves that field
        // out.
        ParamsMap params = getDefaultParams();
        if (car_id != null && !car_id.equals("")) {
            params.put2("jekun_user_car_id", car_id);
        }
        if (goods_sku_id != null && !goods_sku_id.equals("")) {
            params.put2("goods_sku_id", goods_sku_id);
        }
        String params_path = "v1/maintain-category";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取保养产品列表接口
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param maintain_category_id
     * @param shop_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request maintainGoodslist(Context context, String api_url, String car_id, String maintain_category_id, String shop_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // group carries shop_id; all three fields are always sent.
        ParamsMap params = getDefaultParams();
        params.put2("jekun_user_car_id", car_id);
        params.put2("maintain_category_id", maintain_category_id);
        params.put2("group", shop_id);
        String params_path = "v1/maintain-category/goods-list";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /***
     * 获取保养接口（旧版）：回调保养项目列表，失败的回答交给 listener_e（见 errorResponse、getErrorMsg）
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request maintainList(Context context, String api_url, String car_id, Response.Listener<java.util.List<com.jalvano.chebaoapp.model.MaintainData>> listener, Response.ErrorListener listener_e) {
        // TypeToken keeps List<MaintainData> as a runtime Type, which Gson needs because generic
        // type arguments are erased; dataListener then decodes the data field into that list
        // before calling listener.
        java.lang.reflect.Type dataType = new com.google.gson.reflect.TypeToken<java.util.List<com.jalvano.chebaoapp.model.MaintainData>>() {
        }.getType();
        // Passing "" for goods_sku_id keeps that field out of the query.
        return maintainList(context, api_url, car_id, "", dataListener(dataType, listener, listener_e), listener_e);
    }

    /**
     * 获取保养产品列表接口（旧版）：回调产品列表，失败的回答交给 listener_e（见 errorResponse、getErrorMsg）
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param maintain_category_id
     * @param shop_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request maintainGoodsOrderlist(Context context, String api_url, String car_id, String maintain_category_id, String shop_id, Response.Listener<java.util.List<com.jalvano.chebaoapp.model.OrderListData>> listener, Response.ErrorListener listener_e) {
        // Same wrapping as the maintainList overload, decoding the data field into a
        // List<OrderListData>.
        java.lang.reflect.Type dataType = new com.google.gson.reflect.TypeToken<java.util.List<com.jalvano.chebaoapp.model.OrderListData>>() {
        }.getType();
        return maintainGoodslist(context, api_url, car_id, maintain_category_id, shop_id, dataListener(dataType, listener, listener_e), listener_e);
    }

    /**
     * 旧版回调：{"success":"true","data":...} 的 data 按 dataType 交给 listener；其他回答作为
     * ServerError（带回答本身）交给 listener_e。
     */
    private static <T> Response.Listener<String> dataListener(final java.lang.reflect.Type dataType, final Response.Listener<T> listener, final Response.ErrorListener listener_e) {
        // Adapts a Listener<String> to a typed listener: the raw reply is parsed as a JSON object
        // first, and only a successful reply reaches listener.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.google.gson.JsonObject json;
                try {
                    // A reply that is not a JSON object goes to listener_e as a ParseError and
                    // stops here.
                    json = com.google.gson.JsonParser.parseString(response).getAsJsonObject();
                } catch (Exception e) {
                    listener_e.onErrorResponse(new com.android.volley.ParseError(e));
                    return;
                }
                // getAsString on a JSON boolean true also yields "true", so both "success":true
                // and "success":"true" pass; a missing success key or any other value goes to
                // listener_e.
                if (json.has("success") && json.get("success").getAsString().equals("true")) {
                    // A missing data key gives fromJson a null element, for which Gson returns
                    // null, so listener can receive null.
                    T data = new com.google.gson.Gson().fromJson(json.get("data"), dataType);
                    listener.onResponse(data);
                } else {
                    // The raw reply is wrapped in a NetworkResponse so getErrorMsg can later read
                    // the server's message from error.networkResponse.data.
                    listener_e.onErrorResponse(new com.android.volley.ServerError(new com.android.volley.NetworkResponse(response.getBytes(Charset.forName("UTF-8")))));
                }
            }
        };
    }

    /**
     * 旧版错误文字：回答里的 message，没有回答时为网络错误的提示
     *
     * @param error
     * @return
     */
    public static String getErrorMsg(com.android.volley.VolleyError error) {
        // Falls back to the fixed no-network text when the error has no reply, the reply does not
        // parse, or the message is null or empty.
        com.jalvano.chebaoapp.model.ErrorData data = errorData(error);
        if (data != null && data.message != null && !data.message.equals("")) {
            return data.message;
        }
        return "亲，您的网络不给力，请稍后再试";
    }

    /**
     * Decodes the reply bytes as UTF-8 JSON into ErrorType and returns its data; a null error, a
     * missing reply, a parse failure or a reply that decodes to null all give null instead of
     * throwing.
     */
    private static com.jalvano.chebaoapp.model.ErrorData errorData(com.android.volley.VolleyError error) {
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
            return null;
        }
        try {
            com.jalvano.chebaoapp.model.ErrorType type = new com.google.gson.Gson().fromJson(new String(error.networkResponse.data, Charset.forName("UTF-8")), com.jalvano.chebaoapp.model.ErrorType.class);
            return type == null ? null : type.data;
        } catch (Exception e) {
            return null;
        }
    }

    /***
     * 添加到购物车接口
     *
     * @param context
     * @param api_url
     * @param goods_list
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request add2Cart(Context context, String api_url, String goods_list, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST whose only field is goods_list.
        ParamsMap params = getDefaultParams();
        params.put2("goods_list", goods_list);
        String params_path = "v1/carts";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 指定门店下单的时间判断接口
     *
     * @param context
     * @param api_url
     * @param type
     * @param cart_ids
     * @param goods_list
     * @param store_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request selectTime(Context context, String api_url, int type, String cart_ids, String goods_list, String store_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // type selects the signed path: 2 and 4 each have their own path and are signed, while any
        // other type is sent with no headers at all. type itself is sent only when it is 5, and
        // cart_ids is wrapped in square brackets.
        ParamsMap params = getDefaultParams();
        if (cart_ids != null && !cart_ids.equals("")) {
            params.put2("cart_ids", "[" + cart_ids + "]");
        }
        if (goods_list != null && !goods_list.equals("")) {
            params.put2("goods_list", goods_list);
        }
        if (type == 5) {
            params.put2("type", type);
        }
        params.put2("store_id", store_id);

        String product_type = "";
        if (type == 2) {
            product_type = "v1/order/select-time";
        } else if (type == 4) {
            product_type = "v1/order/annual-card-apply-select-time";
        }
        String content_length = "0";
        // The fields are joined into the URL once, before the branch, so both branches send the
        // same query.
        api_url = GetRequestUtil.jointUrl(api_url, params);
        if (type == 2 || type == 4) {
            ParamsMap mParams = getAuthorDefaultParams("GET", product_type, content_length);
            Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
            return request;
        } else {
            ParamsMap mParams = null;
            Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
            return request;
        }
    }

    /**
     * 获取下单前优惠券列表接口(可用余额)
     *
     * @param context
     * @param api_url
     * @param type
     * @param id
     * @param jekun_store_id
     * @param coupon_item_id
     * @param activity_package_id
     * @param jekun_user_car_id
     * @param order_total_amount
     * @return
     */
    public static Request getUsableCoupon(Context context, String api_url, int type, String id, String jekun_store_id, String coupon_item_id, String activity_package_id, String jekun_user_car_id, String order_total_amount, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // type and id are always sent; store, order total, coupon and activity package join only
        // when non-empty.
        ParamsMap params = getDefaultParams();
        params.put2("type", type);
        params.put2("id", id);
        if (jekun_store_id != null && !jekun_store_id.equals("")) {
            params.put2("jekun_store_id", jekun_store_id);
        }
        if (order_total_amount != null && !order_total_amount.equals("")) {
            params.put2("order_total_amount", order_total_amount);
        }

        if (coupon_item_id != null && !coupon_item_id.equals("")) {
            params.put2("coupon_item_id", coupon_item_id);
        }
        if (activity_package_id != null && !activity_package_id.equals("")){
            params.put2("activity_package_id",activity_package_id);
        }

        if (jekun_user_car_id != null && !jekun_user_car_id.equals("")) {
            params.put2("jekun_user_car_id", jekun_user_car_id);
        } else {
            // With no car id the field is still sent, as "-1".
            params.put2("jekun_user_car_id", "-1");
        }
        params.put2("coupon_item_id", coupon_item_id);

        String params_path = "v1/coupon-items/order-summary";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e,responseClass);
        return request;
    }

    /**
     * 红包列表获取
     *
     * @param context
     * @param api_url
     * @param page
     * @param per_page
     * @return
     */
    public static Request getRedpacketsList(Context context, String api_url, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // The per_page argument is not what is sent: the page size is fixed at 20.
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", 20);
        String params_path = "v1/red-packet-items";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 用户余额跟可用余额获取
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getUserSummary(Context context, String api_url, String vendorId, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // vendor_id joins only when StringUtil.isNotEmpty holds.
        ParamsMap params = getDefaultParams();
        if (StringUtil.isNotEmpty(vendorId)) {
            params.put2("vendor_id", vendorId);
        }
        String params_path = "v1/user-summary/mine";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取红包接口
     *
     * @param context
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getRedPacket(Context context, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Builds its own URL from CustomConfig.getServerip() plus "/red-packet-items" and signs
        // "v1/red-packet-items"; neither is derived from the other, so both must be changed
        // together.
        String api_url = CustomConfig.getServerip() + "/red-packet-items";
        String params_path = "v1/red-packet-items";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取服务配件中心
     *
     * @param context
     * @param api_url
     * @param page
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request getAccessory(Context context, String api_url, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // page and a fixed page size of 20 go into the URL; headers follow the login state.
        ParamsMap params = getDefaultParams();
        String params_path = "v1/service/accessory-center";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("page", page);
        params.put2("per-page", 20);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 兑换优惠券
     *
     * @param context
     * @param api_url
     * @param exchange_code
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request exchangeCoupon(Context context, String api_url, String exchange_code, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST whose only field is exchange_code.
        ParamsMap params = getDefaultParams();
        params.put2("exchange_code", exchange_code);
        String params_path = "v1/coupon-items/exchange";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e,responseClass);
        return request;
    }

    /**
     * 获取年卡推荐列表接口
     *
     * @param context
     * @param api_url
     * @param type
     * @param car_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardRecommand(Context context, String api_url, int type, String car_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // expand is fixed to "goods", and type and car id go into the URL.
        ParamsMap params = getDefaultParams();
        String params_path = "v2/annual-card-recommend";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("type", type);
        params.put2("expand", "goods");
        params.put2("jekun_user_car_id", car_id);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e,responseClass);
        return request;
    }

    /**
     * 获取年卡注意事项
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getAnnualcardHint(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        ParamsMap params = getDefaultParams();
        // api_url here is a path appended to the fixed base URL, which has no trailing slash, so
        // the path has to start with '/'.
        String url = "https://service.carcare.example" + api_url;
        ParamsMap mParams = getDefaultHeaderParams();
        Request request = NetUtil.doGetRequest(url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取年卡分类列表接口
     *
     * @param context
     * @param api_url
     * @param annual_id
     * @param is_all
     * @param car_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardCategories(Context context, String api_url, String annual_id, int is_all, String car_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // annual_recommend_id and is_all are always sent; car id joins only when non-empty.
        ParamsMap params = getDefaultParams();
        String params_path = "v2/annual-card-categories";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("annual_recommend_id", annual_id);
        params.put2("is_all", is_all);
        if (car_id != null && !car_id.equals("")) {
            params.put2("jekun_user_car_id", car_id);
        }

        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 创建订单（年卡/充值）
     *
     * @param context
     * @param api_url
     * @param from
     * @param type
     * @param jekun_user_car_id
     * @param pay_method
     * @param jekun_store_id
     * @param coupon_items
     * @param red_packet_price
     * @param sku_info
     * @param annual_card_recommend_id
     * @param recharge_type
     * @param rechargeAmountStr
     * @param vendorId
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardOrders(Context context, String api_url, int from, int type, String jekun_user_car_id, String pay_method, String jekun_store_id, String coupon_items, float red_packet_price, String sku_info, String annual_card_recommend_id, int recharge_type, String rechargeAmountStr, String vendorId, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass, float rechargeAmount,String insuranceReturnCashAmount) {
        // Signed POST to "v2/orders" for annual-card and recharge orders: store, coupon code,
        // recharge text and vendor join only when non-empty, the cash amount whenever non-null,
        // and then the red packet price, the float recharge amount and three params[...] fields.
        ParamsMap params = getDefaultParams();
        String params_path = "v2/orders";
        params.put2("from", from);
        params.put2("type", type);
        params.put2("jekun_user_car_id", jekun_user_car_id);
        params.put2("pay_method", pay_method);
        if (jekun_store_id != null && !jekun_store_id.equals("")) {
            params.put2("jekun_store_id", jekun_store_id);
        }
        if (coupon_items != null && !coupon_items.equals("")) {
            params.put2("coupon_item_code", coupon_items);
        }
        if (rechargeAmountStr != null && !rechargeAmountStr.equals("")) {
            params.put2("recharge_amount",rechargeAmountStr);
        }
        if (insuranceReturnCashAmount!=null){
            params.put2("insurance_return_cash_amount",insuranceReturnCashAmount);
        }
        if (StringUtil.isNotEmpty(vendorId)){
            params.put2("vendor_id",vendorId);
        }


        params.put2("red_packet_price", red_packet_price);
        params.put2("recharge_amount", rechargeAmount);
        params.put2("params[sku_info]", sku_info);
        params.put2("params[annual_card_recommend_id]", annual_card_recommend_id);
        params.put2("params[type]", recharge_type);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e,responseClass);
        return request;
    }

    /**
     * 获取年卡和充值列表选项
     *
     * @param context
     * @param api_url
     * @param annual_id
     * @param type
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardInfo(Context context, String api_url, String annual_id, int type, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // annual_card_recommend_id and type go into the URL; headers follow the login state.
        ParamsMap params = getDefaultParams();
        String params_path = "v2/annual-card/info";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        params.put2("annual_card_recommend_id", annual_id);
        params.put2("type", type);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e,responseClass);
        return request;
    }

    /**
     * /查看年卡或充值订单详情
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardOrderDetail(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET; the order id sits inside the signed path.
        String params_path = "v2/orders/" + id;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e,responseClass);
        return request;
    }

    /**
     * 取消年卡或充值订单
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardCancelOrder(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // POST with no body and length "0"; the order id sits inside the signed path.
        String params_path = "v2/orders/" + id + "/cancel";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, null, mParams, listener, listener_e,responseClass);
        return request;
    }

    /**
     * 获取年卡可选项
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param goods_id
     * @param annual_card_category_id
     * @param category_type
     * @param match_type
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request goodsChangeList(Context context, String api_url, String car_id, String goods_id, String annual_card_category_id, int category_type, String match_type, Response.Listener listener, Response.ErrorListener listener_e, Class<?> response) {
        // Four fields go into the URL; match_type is sent as car_match_type.
        ParamsMap params = getDefaultParams();
        params.put2("jekun_user_car_id", car_id);
        params.put2("goods_id", goods_id);
        params.put2("annual_card_category_id", annual_card_category_id);
        params.put2("car_match_type", match_type);
        String params_path = "v2/annual-card-category/goods-change-list";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e,response);
        return request;
    }

    /**
     * 获取年卡列表接口
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request annualcardList(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET with no fields.
        String params_path = "v2/annual-cards";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 游泳卡预约接口
     *
     * @param context
     * @param api_url
     * @param jekun_user_car_id
     * @param jekun_store_id
     * @param orderSource
     * @param subscribe_time
     * @param timePeriod
     * @param goodsList
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request annualcardOrderApply(Context context, String api_url, String jekun_user_car_id, String jekun_store_id, int orderSource, String subscribe_time, String timePeriod, String goodsList, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Each field joins when it is non-null, even if empty, except time_period, which needs
        // StringUtil.isNotEmpty.
        ParamsMap params = getDefaultParams();
        if (jekun_user_car_id != null) {
            params.put2("jekun_user_car_id", jekun_user_car_id);
        }
        if (jekun_store_id != null) {
            params.put2("jekun_store_id", jekun_store_id);
        }
        if (subscribe_time != null) {
            params.put2("subscribe_time", subscribe_time);
        }
        if (StringUtil.isNotEmpty(timePeriod)){
            params.put2("time_period",timePeriod);
        }
        if (goodsList != null) {
            params.put2("goods_list", goodsList);
        }
        String params_path = "v1/order/annual-card-apply";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 已购买年卡列表接口
     *
     * @param context
     * @param api_url
     * @param page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadAnnualcardList(Context context, String api_url, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET paged at 20 per page, with the URL built by jointUrl2.
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", 20);
        String params_path = "v2/orders";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl2(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取banner
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadBanner(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Unsigned GET with no added fields.
        ParamsMap mParams = getDefaultHeaderParams();
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 错误报告接口
     *
     * @param context
     * @param api_url
     * @param file
     * @return
     */
    public static String errorReport(Context context, String api_url, File file) {
        // Blocking, unsigned upload of a report file; only User-Agent is set, and here it includes
        // the Android release. A null or missing file gives a body with no parts. Returns the 200
        // reply with line breaks removed, "" for other statuses, or null when the call throws.
        HttpPost httppost = new HttpPost(api_url);
        HttpClient client = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "*****",
                null);
        if (file != null && file.exists()) {
            entity.addPart("file", new FileBody(file));
        }

        String user_agent = System.getProperty("http.agent");
        String app_version = ApkInformation.getVerName(context);
        String net_type = NetworkUtils.GetNetworkType(context);

        String user_agent_custom = (user_agent + " JalvanoApp/" + app_version + " Android/" + Build.VERSION.RELEASE + " NetType/" + net_type);

        httppost.setHeader("User-Agent", user_agent_custom);
        httppost.setEntity(entity);
        try {
            // Like the other uploads, execute blocks the calling thread, so this must not run on
            // the main thread.
            HttpResponse httpResponse = client.execute(httppost);
            int code = httpResponse.getStatusLine().getStatusCode();
            StringBuffer buffer = new StringBuffer();
            if (code == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        buffer.append(str);
                    }
                }
            }
            httppost.abort();
            return buffer.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 活动商品列表接口
     *
     * @param context
     * @param flag
     * @param api_url
     * @param ids
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request getActivityGoodsList(Context context, boolean flag, String api_url, String ids, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // Page size fixed at 20; activity_goods_ids joins only when non-empty.
        ParamsMap params = getDefaultParams();
        params.put2("per-page", 20);
        params.put2("page", page);
        if (ids != null && !ids.equals("")) {
            params.put2("activity_goods_ids", ids);
        }
        String params_path = "v1/goods/activity-goods-use";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 活动套餐列表接口
     *
     * @param context
     * @param flag
     * @param api_url
     * @param ids
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request getActivityPackageList(Context context, boolean flag, String api_url, String ids, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // activity_package_ids is always sent and also passed as NetUtil's params argument.
        ParamsMap params = getDefaultParams();
        params.put2("activity_package_ids", ids);
        String params_path = "v1/package/activity-package-use";
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取用户站内消息接口
     *
     * @param context
     * @param api_url
     * @param page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadUserMsg(Context context, String api_url, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // Signed GET paged at 20 per page.
        ParamsMap params = getDefaultParams();
        params.put2("per-page", 20);
        params.put2("page", page);
        String params_path = "v1/user-msg/msg-count";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 活动数据获取接口
     *
     * @param api_url
     * @param ids
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadActivityData(String api_url, String ids, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // ids is sent under the push_number key.
        ParamsMap params = getDefaultParams();
        params.put2("push_number", ids);
        String params_path = "v1/activity/view";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取推荐门店
     *
     * @param context
     * @param api_url
     * @param cart_ids
     * @param type
     * @param vendor_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadRecommendStore(Context context, String api_url, String cart_ids, String type, String vendor_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // type is always sent; cart_ids and vendor_id join only when non-empty.
        ParamsMap params = getDefaultParams();
        params.put2("type", type);
        if (StringUtil.isNotEmpty(cart_ids)) {
            params.put2("cart_ids", cart_ids);
        }
        if (StringUtil.isNotEmpty(vendor_id)) {
            params.put2("vendor_id", vendor_id);
        }
        String params_path = "v1/package/recommended-store";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取捷畔保障列表
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadProtectionList(Context context, String api_url, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // No fields; headers follow the login state.
        ParamsMap mParams = setHeaderParams("GET", "v1/jekun-protection", "0");
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取捷畔保障详情
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadProtectionInfo(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // id goes into the URL; headers follow the login state.
        ParamsMap params = getDefaultParams();
        params.put2("id", id);
        ParamsMap mParams = setHeaderParams("GET", "v1/jekun-protection/view", "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取我的捷畔保障列表数据接口
     *
     * @param context
     * @param api_url
     * @param status
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadMyJekunProtection(Context context, String api_url, String status, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET; status goes into the URL and into NetUtil's params argument.
        ParamsMap params = getDefaultParams();
        params.put2("status", status);
        String params_path = "v1/my-jekun-protection";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取我的捷畔保障详情页
     *
     * @param context
     * @param api_url
     * @param id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadMyJekunProtectionDetail(Context context, String api_url, String id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET; id goes into the URL.
        ParamsMap params = getDefaultParams();
        params.put2("id", id);
        ParamsMap mParams = getAuthorDefaultParams("GET", "v1/my-jekun-protection/view", "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 捷畔保障创建订单接口
     *
     * @param context
     * @param api_url
     * @param my_jekun_protection_id
     * @param jekun_user_car_id
     * @param jekun_store_id
     * @param order_source
     * @param subscribe_time
     * @param time_period
     * @param goods_list
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadJekunProtectionOrderCreate(Context context, String api_url, String my_jekun_protection_id, String jekun_user_car_id, String jekun_store_id, int order_source, String subscribe_time, String time_period, String goods_list, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST where all seven fields are always put, including the appointment time, time
        // slot and goods list, before the length is measured.
        ParamsMap params = getDefaultParams();
        params.put2("my_jekun_protection_id", my_jekun_protection_id);
        params.put2("jekun_user_car_id", jekun_user_car_id);
        params.put2("jekun_store_id", jekun_store_id);
        params.put2("order_source", order_source);
        /**预约时间*/
        params.put2("subscribe_time", subscribe_time);
        /**预约时间段*/
        params.put2("time_period", time_period);
        /**商品列表*/
        params.put2("goods_list", goods_list);
        String content_length = ContentLength.calculateContentLength(params);

        ParamsMap mParams = getAuthorDefaultParams("POST", "v1/my-jekun-protection/create", content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 最新活动详情接口
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadNewestActivityDetail(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET with no fields, whatever the login state.
        ParamsMap mParams = getAuthorDefaultParams("GET", "v1/activity/newest", "0");
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取救援信息
     *
     * @param context
     * @param api_url
     * @param path
     * @param user_longitude
     * @param user_latitude
     * @param scale
     * @param flag
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadRescue(Context context, String api_url, String path, double user_longitude, double user_latitude, float scale, boolean flag, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // path is the signed path; coordinates and scale go into the URL and into NetUtil's params
        // argument, and headers follow the login state.
        ParamsMap params = getDefaultParams();
        params.put2("longitude", user_longitude);
        params.put2("latitude", user_latitude);
        params.put2("scale", scale);
        String params_path = path;
        String content_length = "0";
        ParamsMap mParams = setHeaderParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 创建救援订单接口
     *
     * @param context
     * @param api_url
     * @param path
     * @param user_longitude
     * @param user_latitude
     * @param scale
     * @param jekun_user_car_id
     * @param address
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadRescueCreate(Context context, String api_url, String path, double user_longitude, double user_latitude, float scale, String jekun_user_car_id, String address, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST; address joins only when non-empty, and path is the signed path.
        ParamsMap params = getDefaultParams();
        params.put2("longitude", user_longitude);
        params.put2("latitude", user_latitude);
        params.put2("scale", scale);
        params.put2("jekun_user_car_id", jekun_user_car_id);
        if (address != null && !address.equals("")) {
            params.put2("address", address);
        }

        String params_path = path;
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 取消救援接口
     *
     * @param context
     * @param api_url
     * @param path
     * @param rescue_id
     * @param code
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadRescueCancel(Context context, String api_url, String path, String rescue_id, String code, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET, not POST, even though it cancels; rescue_id goes into the URL and path is
        // signed.
        ParamsMap params = getDefaultParams();
        params.put2("rescue_id", rescue_id);
        String params_path = path;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 救援信息接口
     *
     * @param context
     * @param api_url
     * @param path
     * @param rescue_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadRescueMsg(Context context, String api_url, String path, String rescue_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed GET; rescue_id goes into the URL and path is signed.
        ParamsMap params = getDefaultParams();
        params.put2("rescue_id", rescue_id);
        String params_path = path;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * app应用配置信息接口
     *
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadAppConfig(String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Always signed, whatever the login state, with no fields.
        ParamsMap mParams = getAuthorDefaultParams("GET", "v2/app-config", "0");
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 初始化应用程序接口
     *
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadAppInitData(String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Always signed, whatever the login state, with no fields.
        ParamsMap mParams = getAuthorDefaultParams("GET", "v2/init-data", "0");
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 营销中心接口
     *
     * @param context
     * @param api_url
     * @param goods_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadMarketingCenter(Context context, String api_url, String goods_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // goods_id goes into the URL; headers follow the login state.
        ParamsMap params = getDefaultParams();
        params.put2("goods_id", goods_id);
        ParamsMap mParams = setHeaderParams("GET", "v1/marketing-center", "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取满减送商品列表
     *
     * @param context
     * @param api_url
     * @param goods_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadFullReductionGoodsList(Context context, String api_url, String goods_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // The goods_id argument is sent under the full_reduction_id key.
        ParamsMap params = getDefaultParams();
        params.put2("full_reduction_id", goods_id);
        ParamsMap mParams = setHeaderParams("GET", "v1/marketing-center/get-full-reduction-goods-list", "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取购物车选中的金额
     *
     * @param context
     * @param api_url
     * @param cart_ids
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadCartsGetPrice(Context context, String api_url, String cart_ids, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // cart_ids is wrapped in square brackets, as in delShoppingcart.
        ParamsMap params = getDefaultParams();
        params.put2("ids", "[" + cart_ids + "]");
        String params_path = "v1/carts/get-price";
        String content_length = "0";

        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取车型名称
     *
     * @param context
     * @param api_url
     * @param producer_id
     * @param model_type
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadCarModelName(Context context, String api_url, String producer_id, String model_type, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // producer_id and model_type go into the URL; headers follow the login state.
        ParamsMap params = getDefaultParams();
        params.put2("producer_id", producer_id);
        params.put2("model_type", model_type);
        ParamsMap mParams = setHeaderParams("GET", "v2/car-brand/model-name", "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    //time接口
    public static Request loadOrderTime(Context context, String api_url, String path, String cart_ids, String goods_list, String store_id, long start_time, int data_interval, int type, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // path is the signed path; start_time joins only when greater than 0, so 0 or a negative
        // value leaves it out.
        ParamsMap params = getDefaultParams();
        if (cart_ids != null && !cart_ids.equals("")) {
            params.put2("cart_ids", cart_ids);
        }
        if (goods_list != null && !goods_list.equals("")) {
            params.put2("goods_list", goods_list);
        }
        params.put2("store_id", store_id);
        if (start_time > 0) {
            params.put2("start_time", start_time);
        }
        params.put2("type", type);
        params.put2("data_interval", data_interval);
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * path is the signed path; cart_ids and goods_list join only when non-empty.
     */
    public static Request loadOrderTimeConfig(Context context, String api_url, String path, String cart_ids, String goods_list, String store_id, int type, String order_number, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        ParamsMap params = getDefaultParams();
        if (cart_ids != null && !cart_ids.equals("")) {
            params.put2("cart_ids", cart_ids);
        }
        if (goods_list != null && !goods_list.equals("")) {
            params.put2("goods_list", goods_list);
        }
        params.put2("order_number", order_number);
        params.put2("store_id", store_id);
        params.put2("type", type);

        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取服务器时间
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadServerTime(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // No headers at all: nothing is signed and no city-id or User-Agent is added.
        Request request = NetUtil.doGetRequest(api_url, null, null, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取秒杀主页中上架的秒杀信息
     *
     * @param context
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadSeckillingData(Context context, String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Unsigned GET with no added fields.
        ParamsMap mParams = getDefaultHeaderParams();
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 我的服务列表
     *
     * @param context
     * @param api_url
     * @param path
     * @param car_id
     * @param car_licence
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadMyService(Context context, String api_url, String path, String car_id, String car_licence, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // path is the signed path; car id and plate go into the URL.
        ParamsMap params = getDefaultParams();
        params.put2("jekun_user_car_id", car_id);
        params.put2("car_license", car_licence);
        String params_path = path;
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 获取奖赏列表接口
     *
     * @param context
     * @param api_url
     * @param car_id
     * @param car_licence
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadGifts(Context context, String api_url, String car_id, String car_licence, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET with car id and plate in the URL.
        ParamsMap params = getDefaultParams();
        params.put2("jekun_user_car_id", car_id);
        params.put2("car_license", car_licence);
        String params_path = "v2/gifts";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取属性JSON配置数据接口
     *
     * @param context
     * @param api_url
     * @param service_id
     * @param jekun_user_car_id
     * @param is_mini_app
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadPropertyConfig(Context context, String api_url, String service_id, String jekun_user_car_id, boolean is_mini_app, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // service_id and car id go into the URL; headers follow the login state.
        ParamsMap params = getDefaultParams();
        params.put2("service_id", service_id);
        params.put2("jekun_user_car_id", jekun_user_car_id);
        ParamsMap mParams = setHeaderParams("GET", "v2/service/property-more", "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取服务商品列表接口
     *
     * @param context
     * @param api_url
     * @param service_id
     * @param jekun_user_car_id
     * @param category_property_item_id
     * @param goods_property_item_id
     * @param sort_by
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadGoodsList(Context context, String api_url, String service_id, String jekun_user_car_id, String category_property_item_id, String goods_property_item_id, String sort_by, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // category and goods property ids join only when non-empty; sort, page and a fixed page
        // size of 20 are always sent.
        ParamsMap params = getDefaultParams();
        params.put2("service_id", service_id);
        params.put2("jekun_user_car_id", jekun_user_car_id);
        if (category_property_item_id != null && !category_property_item_id.equals("")) {
            params.put2("category_property_item_id", category_property_item_id);
        }
        if (goods_property_item_id != null && !goods_property_item_id.equals("")) {
            params.put2("goods_property_item_id", goods_property_item_id);
        }
        params.put2("sort_by", sort_by);
        params.put2("page", page);
        params.put2("per-page", 20);
        ParamsMap mParams = setHeaderParams("GET", "v2/service/goods-list", "0");
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 根据具体提交数据做统计访问数次数
     *
     * @param api_url
     * @param data
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadRecordLocation(String api_url, String data, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed POST whose only field is data.
        ParamsMap params = getDefaultParams();
        params.put2("data", data);
        String params_path = "v1/geographic-statistics/record-location-data";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 编辑购物车sku接口
     *
     * @param api_url
     * @param id
     * @param goods_sku_id
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request loadEditGoodsSku(String api_url, String id, String goods_sku_id, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Signed POST of the cart item id and the new sku id.
        ParamsMap params = getDefaultParams();
        params.put2("id", id);
        params.put2("goods_sku_id", goods_sku_id);
        String params_path = "v1/carts/edit-goods-sku";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);
        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 保养推荐接口
     *
     * @param api_url
     * @param jekun_user_car_id
     * @param project_id
     * @param goods_id
     * @param listener
     * @param listener_e
     * @return
     */

    public static Request loadMaintain(String api_url, String jekun_user_car_id, String project_id, String goods_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {

        // car id is always sent; project_id and goods_id join only when non-empty.
        ParamsMap params = getDefaultParams();
        params.put2("jekun_user_car_id", jekun_user_car_id);
        if (project_id != null && !project_id.equals("")) {
            params.put2("project_id", project_id);
        }
        if (goods_id != null && !goods_id.equals("")) {
            params.put2("goods_id", goods_id);
        }
        String params_path = "v2/maintain";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 保养商品分类列表接口
     *
     * @param api_url
     * @param jekun_user_car_id
     * @param project_id
     * @param service_id
     * @param category_property_item_id
     * @param goods_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadMaintainGoodsList(String api_url, String jekun_user_car_id, String project_id, String service_id, String category_property_item_id, String goods_id, int page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // All five ids and paging are always sent, with a fixed page size of 20.
        ParamsMap params = getDefaultParams();
        params.put2("jekun_user_car_id", jekun_user_car_id);
        params.put2("project_id", project_id);
        params.put2("service_id", service_id);
        params.put2("category_property_item_id", category_property_item_id);
        params.put2("goods_id", goods_id);
        params.put2("per-page", 20);
        params.put2("page", page);
        String params_path = "v2/maintain/goods-list";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 保养项目接口
     *
     * @param api_url
     * @param jekun_user_car_id
     * @param project_id
     * @param goods_id
     * @param select_goods_data
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadMaintainProject(String api_url, String jekun_user_car_id, String project_id, String goods_id, String select_goods_data, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // project_id goes in with put, the rest with put2; select_goods_data joins only when
        // non-empty.
        ParamsMap params = getDefaultParams();
        params.put2("jekun_user_car_id", jekun_user_car_id);
        params.put("project_id", project_id);
        params.put2("goods_id", goods_id);
        if (select_goods_data != null && !select_goods_data.equals("")) {
            params.put2("select_goods_data", select_goods_data);
        }
        String params_path = "v2/maintain/project";
        String content_length = "0";
        ParamsMap mParams = getAuthorDefaultParams("GET", params_path, content_length);
        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(api_url, params), null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 下单点击接口
     *
     * @param api_url
     * @param jekun_user_car_id
     * @param project_id
     * @param service_id
     * @param type
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadMaintainFeedBack(String api_url, String jekun_user_car_id, String project_id, String service_id, int type, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed POST; project_id goes in with put, like loadMaintainProject.
        ParamsMap params = getDefaultParams();
        params.put2("jekun_user_car_id", jekun_user_car_id);
        params.put("project_id", project_id);
        params.put2("service_id", service_id);
        params.put2("type", type);
        String params_path = "v2/maintain/feedback";

        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", params_path, content_length);

        Request request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 车型选择控制
     *
     * @param api_url
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request loadStoreInitData(String api_url, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // No fields; headers follow the login state.
        ParamsMap mParams = setHeaderParams("GET", "v2/store/store-init", "0");
        Request request = NetUtil.doGetRequest(api_url, null, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 我的年检出险列表
     *
     * @param context
     * @param api_url
     * @param page
     * @param per_page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request vehicleInspectionlist(Context context, String api_url, int page, int per_page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // page and per-page go only in NetUtil's params argument; headers follow the login state.
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", per_page);
        String params_path = "v1/vehicle-inspection";
        ParamsMap mParams = setHeaderParams("GET", params_path, "0");

        Request request = NetUtil.doGetRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 年检记录，返回gson解析对象
     *
     * @param context
     * @param api_url
     * @param page
     * @param per_page
     * @param listener
     * @param listener_e
     * @param responseClass
     * @return
     */
    public static Request vehicleInspectionlist(Context context, String api_url, int page, int per_page, Response.Listener listener, Response.ErrorListener listener_e, Class<?> responseClass) {
        // Same as the overload above, plus responseClass for NetUtil.
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", per_page);
        String params_path = "v1/vehicle-inspection";
        ParamsMap mParams = setHeaderParams("GET", params_path, "0");

        Request request = NetUtil.doGetRequest(api_url, params, mParams, listener, listener_e, responseClass);
        return request;
    }

    /**
     * 根据url以json格式发送数据，并返回相同格式的数据
     *
     * @param context
     * @param url
     * @param request_method
     * @param params
     * @param judge_render
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getDataFromUrl(Context context, String url, String request_method, ParamsMap params, boolean judge_render, Response.Listener<String> listener, Response.ErrorListener listener_e) throws Exception {
        // The signed path is taken from the URL itself through getPathFromUrl and always signed as
        // "POST"; judge_render false sends plain headers instead.
        ParamsMap mParams;
        String request_path = getPathFromUrl(url);
        if (judge_render) {
            String content_length = ContentLength.calculateContentLength(params);
            mParams = getAuthorDefaultParams("POST", request_path, content_length);
        } else {
            mParams = getDefaultHeaderParams();
        }
        Request request = NetUtil.doPostRequest(url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * java.net.URL.getPath keeps the leading '/' and drops the query: a URL whose path is /v2/x
     * and whose query is y=1 yields "/v2/x". A malformed URL throws MalformedURLException.
     */
    public static String getPathFromUrl(String url) throws Exception {
        String path = null;
        URL url1 = new URL(url);
        path = url1.getPath();
        return path;
    }

    /**
     * 分享领取礼包
     *
     * @param context
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request shareAndOfferRedpacket(Context context, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // URL and signed path are written out separately, the path without its leading '/';
        // headers are signed only when logged in.
        String url = "https://service.carcare.example" + "/topicV1/user-share-gift/get-red-packet";
        String temp_path = "topicV1/user-share-gift/get-red-packet";

        ParamsMap mParams = setHeaderParams("GET", temp_path, "0");
        Request request = NetUtil.doGetRequest(url, null, mParams, listener, listener_e);
        return request;
    }

    /**
     * 充值接口
     *
     * @param context
     * @param recharge_option_id
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request createRechargeOrder(Context context, String recharge_option_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // The signed path includes the "?expand=sub" query, so it is signed as part of the path;
        // from and type are sent as the strings "2" and "6".
        String path = "https://service.carcare.example" + "/v2/orders?expand=sub";
        ParamsMap params = getDefaultParams();
        params.put2("params[recharge_option_id]", recharge_option_id);
        params.put2("from", "2");
        params.put2("type", "6");
        String last_path = "v2/orders?expand=sub";
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST", last_path, content_length);
        Request request = NetUtil.doPostRequest(path, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 充值详情数据 /v2/recharge-logs
     *
     * @param context
     * @param page
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getRechargeDetailItems(Context context, String page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET; page and a fixed "20" per page go only in NetUtil's params argument, since
        // the URL is not passed through jointUrl.
        String path = "https://service.carcare.example" + "/v2/recharge-logs";
        ParamsMap params = getDefaultParams();
        params.put2("page", page);
        params.put2("per-page", "20");
        ParamsMap mParams = getAuthorDefaultParams("GET", "v2/recharge-logs", "0");
        Request request = NetUtil.doGetRequest(path, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 获取充值的选项列表 /v2/recharge-options
     *
     * @param context
     * @param group_id     组的标识符
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getRechargeOptions(Context context, String group_id, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // Signed GET; group_id goes only in NetUtil's params argument.
        String path = "https://service.carcare.example" + "/v2/recharge-options";
        ParamsMap params = getDefaultParams();
        params.put2("group_id", group_id);
        ParamsMap mParams = getAuthorDefaultParams("GET", "v2/recharge-options", "0");
        Request request = NetUtil.doGetRequest(path, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * /v2/goods/comment 获取商品的评论
     *
     * @param context
     * @param goods_id 获取商品的id
     * @param page     页数
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getGoodsCommentItems(Context context, String goods_id, String page, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        // goods_id, page and "20" per page go into the URL and into NetUtil's params argument.
        String path = "https://service.carcare.example" + "/v2/goods/comment";
        ParamsMap params = getDefaultParams();
        params.put2("goods_id", goods_id);
        params.put2("page", page);
        params.put2("per-page", "20");
        String last_path = "v2/goods/comment";
        ParamsMap mParams = getAuthorDefaultParams("GET", last_path, "0");

        Request request = NetUtil.doGetRequest(GetRequestUtil.jointUrl(path, params), params, mParams, listener, listener_e);
        return request;
    }


    /**
     * /v2/user/verify 获取验证码
     *
     * @param context
     * @param username
     * @param hash_key
     * @param hash_str
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getVerifyCode(Context context, String username, String hash_key, String hash_str, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        String last_path = "/v2/user/verify";
        Log.i("hhhh", "getVerifyCode: " + last_path.substring(1));
        // Fields join when non-null, even if empty; the request is unsigned, since no login is
        // assumed.
        ParamsMap params = getDefaultParams();
        if (username != null) {
            params.put2("username", username);
        }
        if (hash_key != null) {
            params.put2("hash_key", hash_key);
        }
        if (hash_str != null) {
            params.put2("hash_str", hash_str);
        }
        String path = "https://service.carcare.example" + "/v2/user/verify";
        ParamsMap mParams = NetRequest.getDefaultHeaderParams();
        Request request = NetUtil.doPostRequest(path, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * v2/user/login 验证验证码，并登录
     *
     * @param username 用户名
     * @param smscode
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request doLoginRequest(String username, String smscode, String appVersion, String osType, String osVersion, String deviceId, String from, String remark, Response.Listener<String> listener, Response.ErrorListener listener_e) {
        String last_path = "/v2/user/login";
        Log.i("hhhh", "doLoginRequest: " + last_path.substring(1));

        // Each field joins when non-null, even if empty; from is sent under role_type.
        ParamsMap params = getDefaultParams();
        if (username != null) {
            params.put2("username", username);
        }
        if (smscode != null) {
            params.put2("smscode", smscode);
        }
        if (appVersion != null) {
            params.put2("app_version", appVersion);
        }
        if (osType != null) {
            params.put2("os_type", osType);
        }
        if (osVersion != null) {
            params.put2("os_version", osVersion);
        }
        if (deviceId != null) {
            params.put2("device_id", deviceId);
        }
        if (from != null) {
            params.put2("role_type", from);
        }
        if (remark != null) {
            params.put2("remark", remark);
        }
        String path = "https://service.carcare.example" + "/v2/user/login";
        ParamsMap mParams = NetRequest.getDefaultHeaderParams();
        Request request = NetUtil.doPostRequest(path, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 重新请求tocken
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request doRerequestSmsToken(Response.Listener<String> listener, Response.ErrorListener listener_e){
        String last_path ="/v2/user/token";
        Log.i("hhhh", "doRerequestKeyCode: "+last_path.substring(1));
        // Unsigned GET with only the default fields.
        ParamsMap params = getDefaultParams();
        String path =  "https://service.carcare.example" + "/v2/user/token";
        Request request = NetUtil.doGetRequest(path, params, NetRequest.getDefaultHeaderParams(), listener, listener_e);
        return request;
    }
    /**
     * 获取当前城市的信息
     * @param longtitude
     * @param latitude
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request doRequestCityId(String longtitude,String latitude,Response.Listener<String> listener, Response.ErrorListener listener_e){
        ParamsMap params = new ParamsMap();
        params.put2("user_longitude", "113.307003");
        params.put2("user_latitude", "23.151179");
        Log.i(TAG, "doRequestCityId: "+latitude+"  "+longtitude);
        // The caller's coordinates are joined straight into the query string of the path, as
        // given.
        String path = "https://service.carcare.example" + "/v2/area/current"+"?user_longitude="+longtitude+"&user_latitude="+latitude;
        Request request = NetUtil.doGetRequest(path, params, NetRequest.getDefaultHeaderParams(), listener, listener_e);
        return request;
    }

    /**
     * 获取开通服务的城市
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request doRequestOpenServiceCity(Response.Listener<String> listener, Response.ErrorListener listener_e){
        String last_path ="/v2/area/list";
        Log.i("hhhh", "doRerequestKeyCode: "+last_path.substring(1));
        // Unsigned GET with only the default fields.
        ParamsMap params = getDefaultParams();
        String path = "https://service.carcare.example" + "/v2/area/list";
        Request request = NetUtil.doGetRequest(path, params, NetRequest.getDefaultHeaderParams(), listener, listener_e);
        return request;
    }

    /**
     * 获取默认车牌信息
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request getDefaultLicense(Response.Listener<String> listener, Response.ErrorListener listener_e){
        String last_path ="/v2/area-car-license/get-car-license-info";
        Log.i("hhhh", "doRerequestKeyCode: "+last_path.substring(1));
        // Unsigned GET with only the default fields; the city reaches the server through the
        // city-id header that getDefaultHeaderParams adds.
        ParamsMap params = getDefaultParams();
        String path = "https://service.carcare.example" + "/v2/area-car-license/get-car-license-info";
        String city_id = Hawk.get("city_id");
        Request request = NetUtil.doGetRequest(path, params, NetRequest.getDefaultHeaderParams(), listener, listener_e);
        return request;
    }

    /**
     * 修改预约时间
     * @param api_url
     * @param order_number
     * @param time
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request modifyTime(String api_url,String order_number,String time,Response.Listener listener, Response.ErrorListener listener_e){
        // Signed POST of order_number and time to the change-apply-time path.
        ParamsMap params = NetRequest.getDefaultParams();
        params.put2("order_number",order_number);
        params.put2("time",time);
        String content_length = ContentLength.calculateContentLength(params);
        ParamsMap mParams = getAuthorDefaultParams("POST","v2/order-time/change-apply-time",content_length);
        Request	request = NetUtil.doPostRequest(api_url, params, mParams, listener, listener_e);
        return request;
    }

    /**
     * 请求默认关键字接口
     * @param listener
     * @param listener_e
     * @return
     */
    public static Request requestDefaultKeyword(Response.Listener<String> listener,Response.ErrorListener listener_e){
        // Unsigned GET with the default fields passed as NetUtil's params argument.
        String path =  "https://service.carcare.example" + "/v2/search/default-keyword";
        ParamsMap      mParams = NetRequest.getDefaultHeaderParams();
        ParamsMap      params  = NetRequest.getDefaultParams();
        Request	request = NetUtil.doGetRequest(path, params, mParams, listener, listener_e);
        return request;
    }
}
