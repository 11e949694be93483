/*
 * Builds Volley requests for GET, POST, PUT and DELETE and enqueues them on the shared queue
 * obtained from RequestManager. Each public do*Request method hands its arguments to
 * requestFactory. requestFactory first strips null-valued entries from the parameter and header
 * maps, then wraps those maps in a StringRequest or a GsonRequest whose overrides supply them to
 * Volley. Every do*Request call empties the queue's cache before adding its request, and returns
 * the request to the caller. The overloads that take a Class argument produce GSON-parsed results,
 * while the rest deliver raw strings.
 */
package com.jalvano.chebaoapp.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetUtil {

    /**
     * Static switch read by requestFactory: logRequestUrl is called for a request only while this
     * is true.
     */
    public static boolean isDebug=false;

    /**
     * Selectors for requestFactory: REQUEST_STRING builds a StringRequest and REQUEST_GSON a
     * GsonRequest, while any other value yields a null request.
     */
    public static final int REQUEST_STRING = 1;
    public static final int REQUEST_GSON = 2;


    /**
     * post请求返回字符串
     * @param url	请求的url
     * @param params	请求参数
     * @param headerParams	请求头部参数
     * @param requestListener	请求回调
     * @param errorlistener		错误回调
     */
    public static Request doPostRequest(String url, HashMap<String, String> params,
                                 HashMap<String, String> headerParams, Response.Listener<String> requestListener,
                                 Response.ErrorListener errorlistener) {
        // REQUEST_STRING makes the listener receive the body as text, including any pagination
        // fields that StringRequest splices in.
        Request request =requestFactory(REQUEST_STRING, Request.Method.POST, url, params,headerParams,requestListener,errorlistener,null);
        // Clears every cached response in the shared queue before enqueueing, so a reply stored
        // from an earlier call is not served for this one; each other do*Request method repeats
        // this step.
        RequestManager.getRequestQueue().getCache().clear();
        RequestManager.getRequestQueue().add(request);
        return request;
    }

    /**
     * get请求返回字符串
     * @param url	请求的url
     * @param params	请求参数
     * @param headerParams	请求头部参数
     * @param requestListener	请求回调
     * @param errorlistener		错误回调
     */
    public static Request doGetRequest(String url, HashMap<String, String> params,
                                HashMap<String, String> headerParams, Response.Listener<String> requestListener,
                                Response.ErrorListener errorlistener) {
        Request request =requestFactory(REQUEST_STRING, Request.Method.GET, url, params,headerParams,requestListener,errorlistener,null);
        RequestManager.getRequestQueue().getCache().clear();
        RequestManager.getRequestQueue().add(request);
        return request;
    }

    /**
     * post请求返回gson解析对象
     * @param url	请求的url
     * @param params	请求参数
     * @param headerParams	请求头部参数
     * @param requestListener	请求回调
     * @param errorlistener		错误回调
     * @param gsonClass	gson解析类
     */
    public static Request doPostRequest(String url, HashMap<String, String> params,
                                HashMap<String, String> headerParams, Response.Listener requestListener,
                                Response.ErrorListener errorlistener,Class gsonClass) {
        // Same flow as the string POST, but REQUEST_GSON makes the listener receive objects parsed
        // into gsonClass.
        Request request =requestFactory(REQUEST_GSON, Request.Method.POST, url, params,headerParams,requestListener,errorlistener,gsonClass);
        RequestManager.getRequestQueue().getCache().clear();
        RequestManager.getRequestQueue().add(request);
        return request;
    }

    /**
     * get请求返回gson解析对象
     * @param url	请求的url
     * @param params	请求参数
     * @param headerParams	请求头部参数
     * @param requestListener	请求回调
     * @param errorlistener		错误回调
     * @param gsonClass	gson解析类
     */
    public static Request doGetRequest(String url, HashMap<String, String> params,
                                HashMap<String, String> headerParams, Response.Listener requestListener,
                                Response.ErrorListener errorlistener,Class gsonClass) {
        Request request =requestFactory(REQUEST_GSON, Request.Method.GET, url, params,headerParams,requestListener,errorlistener,gsonClass);
        RequestManager.getRequestQueue().getCache().clear();
        RequestManager.getRequestQueue().add(request);
        return request;
    }

    /**
     * delete请求，返回Gson解析对象
     * @param url	请求的url
     * @param params	请求参数
     * @param headerParams	请求头部参数
     * @param requestListener	请求回调
     * @param errorlistener		错误回调
     * @param gsonClass	gson解析类
     */
    public static Request doDeleteRequest(String url, HashMap<String, String> params,
                                   HashMap<String, String> headerParams, Response.Listener requestListener,
                                   Response.ErrorListener errorlistener,Class gsonClass) {
        Request request =requestFactory(REQUEST_GSON, Request.Method.DELETE, url, params,headerParams,requestListener,errorlistener,gsonClass);
        RequestManager.getRequestQueue().getCache().clear();
        RequestManager.getRequestQueue().add(request);
        return request;
    }

    /**
     * delete请求,返回String
     */
    public static Request doDeleteRequest(String url, HashMap<String, String> params,
                                   HashMap<String, String> headerParams, Response.Listener<String> requestListener,
                                   Response.ErrorListener errorlistener) {
        Request request =requestFactory(REQUEST_STRING, Request.Method.DELETE, url, params,headerParams,requestListener,errorlistener,null);
        RequestManager.getRequestQueue().getCache().clear();
        RequestManager.getRequestQueue().add(request);
        return request;
    }


    /**
     * put请求,返回Gson对象
     */
    public static Request doPutRequest(String url, HashMap<String, String> params,
                                   HashMap<String, String> headerParams, Response.Listener requestListener,
                                   Response.ErrorListener errorlistener,Class gsonClass) {
        Request request =requestFactory(REQUEST_GSON, Request.Method.PUT, url, params,headerParams,requestListener,errorlistener,gsonClass);
        RequestManager.getRequestQueue().getCache().clear();
        RequestManager.getRequestQueue().add(request);
        return request;
    }
    /**
     * put请求，返回String对象
     */
    public static Request doPutRequest(String url, HashMap<String, String> params,
                                   HashMap<String, String> headerParams, Response.Listener<String> requestListener,
                                   Response.ErrorListener errorlistener) {
        Request request =requestFactory(REQUEST_STRING, Request.Method.PUT, url, params,headerParams,requestListener,errorlistener,null);
        RequestManager.getRequestQueue().getCache().clear();
        RequestManager.getRequestQueue().add(request);
        return request;
    }
    /**
     * 产生请求的工厂方法
     *
     * @param requestType
     * 					请求结果的类型：gson对象 或者 string字符串
     * @param method
     * 					请求的方式：post、get、put或delete
     * @param url
     * 			请求url
     * @param map
     * 			请求参数
     * @param headerParams
     * 			请求头部参数
     * @param requestListener
     * 				响应结果结果
     * @param errorlistener
     * 				响应错误结果
     * @param gsonClass
     * 				gson解析类
     */
    public static Request requestFactory(int requestType, int method, String url,
                                 final HashMap<String, String> map, final HashMap<String, String> headerParams,
                                 Response.Listener requestListener, Response.ErrorListener errorlistener,Class gsonClass){
        // Mutates the caller's own maps before the anonymous request captures those same map
        // objects, so null values stored by ParamsMap.put2 never reach the request.
        ignoreNull(map);
        ignoreNull(headerParams);

        if(NetUtil.isDebug){
            logRequestUrl(url, map);
        }

        Request request=null;
        switch (requestType){
            case REQUEST_STRING:{

                request =new StringRequest(method, url, requestListener,
                        errorlistener) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley's getBody encodes this map for methods that carry a body; a null
                        // map falls back to the superclass's parameters.
                        if (map == null) {
                            return super.getParams();
                        } else {
                            return map;
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Caller headers replace the defaults wholesale, and the superclass
                        // supplies headers only when none were given.
                        if (headerParams == null) {
                            return super.getHeaders();
                        } else {
                            return headerParams;
                        }
                    }
                };
                // Default timeout, no retries and no backoff, so a request is sent only once.
                request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 0.0F));
            }break;
            case REQUEST_GSON:{

                // GsonRequest receives gsonClass so the response can be parsed into that type; the
                // overrides below match the string branch except for the headers and the content
                // type.
                request = new GsonRequest(method, url,
                        gsonClass, requestListener,
                        errorlistener) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        if (map == null) {
                            return super.getParams();
                        } else {
                            return map;
                        }
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Without caller headers the request still sends a fixed User-Agent, but
                        // with caller headers that value is not added, so callers who need it must
                        // include it themselves.
                        if (headerParams == null) {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("User-Agent", "android-open-project");
                            return headers;
                        } else {
                            return headerParams;
                        }
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return super.getBody();
                    }

                    // The Content-Type sent with a body is fixed to application/json for every
                    // GSON request.
                    @Override
                    public String getPostBodyContentType() {
                        return "application/json";
                    }
                };
                // Same policy as the string branch: default timeout, zero retries and no backoff
                // multiplier.
                request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 0.0F));
            }break;
            // An unknown requestType is only logged: request stays null, and that null is what the
            // caller gets back.
            default:{
                LogUtils.e("no match request type");
            }break;
        }

        return request;

    }


    /**
     * 拼接请求的URL
     * @param url
     * @param map
     */
    public static void logRequestUrl(String url,HashMap<String,String> map){
        // Rebuilds the query-style URL. For example, "/api" with {a="1", b="2"} becomes
        // "/api?a=1&b=2", with the pair order following HashMap iteration.
        StringBuilder builder=new StringBuilder(url);
        builder.append("?");
        // A null map stops here, after the "?" has been appended.
        if(map==null)
            return;
        Set<String> keys=map.keySet();
        for(String key:keys){
            builder.append(key);
            builder.append("=");
            builder.append(map.get(key));
            builder.append("&");
        }
        // Drops the last character, which is the trailing '&' after the final pair, or the "?"
        // itself when the map is empty.
        builder.delete(builder.length()-1,builder.length());
    }

    /**
     * 移除键值不为空以外的参数
     * @param map
     * */
    public static void ignoreNull(HashMap<String, String> map) {
        // Null maps are accepted, because requestFactory passes parameter and header maps that may
        // be absent.
        if(map == null)
            return;
        Set<String> keySet = map.keySet();
        // Removal goes through the key-set iterator, which is the way HashMap supports deleting
        // while iterating; calling map.remove inside this loop would throw
        // ConcurrentModificationException. For example, {a="1", b=null} leaves {a="1"}.
        Iterator<String> iterator = keySet.iterator();
        while(iterator.hasNext()) {
            if(map.get(iterator.next()) == null)
                iterator.remove();
        }
    }

}
