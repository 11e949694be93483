/*
 * Requests the search page data: hot searches, search history, suggestion words, clearing history
 * and the search-box search. Every public method follows one pattern: build a query map from the
 * non-null arguments, choose headers, create a SearchV2Service call on the shared Retrofit
 * instance and enqueue it. Both outcomes are passed to BaseNetwork's shared handlers. Hot searches
 * and suggestions always use unsigned default headers, while history, clearing and the search-box
 * search use signed headers when Hawk's isLogin flag is true and default headers otherwise.
 */
package com.jalvano.chebaoapp.network.search;

import android.content.Context;

import com.jalvano.chebaoapp.config.NetworkConfig;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.network.BaseNetwork;
import com.jalvano.chebaoapp.utils.APIAuthorizationUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

/**
 * 搜索页
 */
public class SearchV2Network extends BaseNetwork {

    /**
     * 搜索框的搜索：v2/search/before
     */
    public static final String kBefore = "v2/search/before";
    /**
     * 历史搜索
     */
    public static final String kHistorySearch = "v2/search/history";
    /**
     * 热门搜索
     */
    public static final String kHotSearch = "v2/search/hot";
    /**
     * 搜索提示词
     */
    public static final String kRecommendSearch = "v2/search/recommend";
    /**
     * 清除历史搜索
     */
    public static final String kSearchClear = "v2/search/clear";

    public SearchV2Network(Context context) {
        super(context);
    }
    @Override
    public void initRetrofit() {
        // Same client settings as the goods list: read, connect and write timeouts are all
        // NetworkConfig.kNetworkTimeout minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .connectTimeout(NetworkConfig.kNetworkTimeout,TimeUnit.MINUTES)
                .writeTimeout(NetworkConfig.kNetworkTimeout,TimeUnit.MINUTES)
                .build();
        // The endpoint constants above are relative paths, which Retrofit resolves against this
        // base URL.
        reftrofit = new Retrofit.Builder()
                .baseUrl("https://api.jalvano.com")
                .client(client)
                .build();
    }

    /**
     * @see SearchV2Service#requestHotSearch
     */
    public void requestHotSearch(final BaseNetworkContact callback) {
        // Hot searches take no query parameters, but the empty map is still passed to the
        // @QueryMap argument.
        ParamsMap params = new ParamsMap();
        ParamsMap headParams = APIAuthorizationUtil.getDefaultHeaderParams();
        // reftrofit is the instance assigned in initRetrofit, so that method must have run before
        // any request. A new service proxy is created on every call.
        SearchV2Service service = reftrofit.create(SearchV2Service.class);
        Call<ResponseBody> call = service.requestHotSearch(headParams,params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                BaseNetwork.handleFailResponse(call, e, callback);
            }
        });

    }

    /**
     * @see SearchV2Service#requestHistorySearch
     * 访问accessToken
     */
    public void requestHistorySearch(String deviceId,final BaseNetworkContact callback) {
        ParamsMap params = new ParamsMap();
        // Without a device id this request carries no query parameters at all, and a logged-out
        // user's request then sends only the default headers.
        if(deviceId != null) {
            params.put2("device_id",deviceId);
        }
        SearchV2Service service = reftrofit.create(SearchV2Service.class);
        // call and headParams are assigned in both branches below, which differ only in the
        // headers passed.
        Call<ResponseBody> call;
        ParamsMap headParams;
        // isLogin is false when Hawk has no stored value. When it is true, the signed headers are
        // built from GET, the kHistorySearch path and the params map just filled, the same path
        // the @GET uses.
        boolean isLogin = Hawk.get("isLogin", false);
        if (isLogin) {
            headParams = APIAuthorizationUtil.getAuthorDefaultParamsV2("GET",kHistorySearch,null,params);
            call = service.requestHistorySearch(headParams,params);
        }else {
            headParams = APIAuthorizationUtil.getDefaultHeaderParams();
            call = service.requestHistorySearch(headParams,params);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                BaseNetwork.handleFailResponse(call, e, callback);
            }
        });
    }

    /**
     * @see SearchV2Service#requestRecommendSearch
     */
    public void requestRecommendSearch(String query, String size ,final BaseNetworkContact callback) {
        ParamsMap params = new ParamsMap();
        if(query != null) {
            params.put2("q",query);
        }
        // Unlike query, size is checked with StringUtil.isNotEmpty: it is sent only when it is
        // null or empty. An empty query is still sent as "q=".
        if(!StringUtil.isNotEmpty(size)) {
            params.put2("size",size);
        }
        // Suggestions are fetched with unsigned default headers even for a logged-in user.
        ParamsMap headerParams = APIAuthorizationUtil.getDefaultHeaderParams();
        SearchV2Service service = reftrofit.create(SearchV2Service.class);
        Call<ResponseBody> call = service.requestRecommendSearch(headerParams,params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                BaseNetwork.handleFailResponse(call, e, callback);
            }
        });
    }

    /**
     * @see SearchV2Service#requestSearchClear
     */
    public void requestSearchClear(String deviceId, final BaseNetworkContact callback) {
        ParamsMap params = new ParamsMap();
        // As with history, the device id is the only possible query parameter.
        if(deviceId != null) {
            params.put2("device_id",deviceId);
        }
        SearchV2Service service = reftrofit.create(SearchV2Service.class);
        Call<ResponseBody> call;
        ParamsMap headParams;
        // Header choice follows the login flag in the same way as requestHistorySearch, with the
        // signed headers built over kSearchClear.
        boolean isLogin = Hawk.get("isLogin", false);
        if (isLogin) {
            headParams = APIAuthorizationUtil.getAuthorDefaultParamsV2("GET", kSearchClear,null,params);
            call = service.requestSearchClear(headParams,params);
        }else {
            headParams = APIAuthorizationUtil.getDefaultHeaderParams();
            call = service.requestSearchClear(headParams,params);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                BaseNetwork.handleFailResponse(call, e, callback);
            }
        });
    }

    /**
     * 搜索框搜索
     */
    public void requestBefore(String query, String deviceId, final BaseNetworkContact callback) {
        ParamsMap params = new ParamsMap();
        if(query != null) {
            params.put2("q",query);
        }
        if(deviceId != null) {
            params.put2("device_id",deviceId);
        }
        // Query and device id are optional, but from=2 is always put, so a call with both null
        // still sends one query parameter.
        params.put2("from","2");
        ParamsMap headParams;
        Call<ResponseBody> call;
        SearchV2Service service = reftrofit.create(SearchV2Service.class);
        // The signed headers are built after from is put, so the map given to the signing helper
        // already holds every entry that will be sent.
        boolean isLogin = Hawk.get("isLogin", false);
        if (isLogin) {
            headParams = APIAuthorizationUtil.getAuthorDefaultParamsV2("GET", kBefore,null,params);
            call = service.requestBefore(headParams,params);
        }else {
            headParams = APIAuthorizationUtil.getDefaultHeaderParams();
            call = service.requestBefore(headParams,params);
        }



        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                BaseNetwork.handleFailResponse(call, e, callback);
            }
        });
    }


    /**
     * Every method here is a GET that sends the header map as request headers and the params map
     * as the query string. Retrofit rejects a null value in either map, so callers add only
     * non-null arguments.
     */
    public interface SearchV2Service {

        /**
         * @see SearchV2Network#kHotSearch
         */
        @GET(kHotSearch)
        Call<ResponseBody> requestHotSearch(@HeaderMap ParamsMap headerParams, @QueryMap Map<String, String> params);

        /**
         * @see SearchV2Network#kHistorySearch
         */
        @GET(kHistorySearch)
        Call<ResponseBody> requestHistorySearch(@HeaderMap ParamsMap headerParams, @QueryMap Map<String, String> params);


        /**
         * @see SearchV2Network#kRecommendSearch
         */
        @GET(kRecommendSearch)
        Call<ResponseBody> requestRecommendSearch(@HeaderMap ParamsMap headerParams, @QueryMap Map<String, String> params);

        /**
         * @see SearchV2Network#kSearchClear
         */
        @GET(kSearchClear)
        Call<ResponseBody> requestSearchClear(@HeaderMap ParamsMap headerParams, @QueryMap Map<String, String> params);

        /**
         * Search-box search; kBefore is also the path the signed headers are built over in
         * requestBefore.
         */
        @GET(kBefore)
        Call<ResponseBody> requestBefore(@HeaderMap ParamsMap headerParams,@QueryMap Map<String, String> params);
    }
}
