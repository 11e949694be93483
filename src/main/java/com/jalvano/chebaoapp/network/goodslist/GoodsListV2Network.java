/*
 * Issues the goods requests: common product properties, the paged goods list and the user's cars.
 * Each public method fills a ParamsMap with only the non-null arguments, picks plain default
 * headers or signed headers from APIAuthorizationUtil, creates the call from GoodsListService on
 * the shared Retrofit instance and enqueues it. Both outcomes go to BaseNetwork's shared success
 * and failure handlers, so callers receive results only through the BaseNetworkContact.
 */
package com.jalvano.chebaoapp.network.goodslist;

import android.content.Context;
import android.util.Log;

import com.jalvano.chebaoapp.config.NetworkConfig;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.network.BaseNetwork;
import com.jalvano.chebaoapp.utils.APIAuthorizationUtil;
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

public class GoodsListV2Network extends BaseNetwork {

    private static final String TAG = "GoodsListV2Network";
    /**
     * 商品通用属性接口
     */
    public static final String kProperty = "v2/search/property";
    /**
     * 商品列表接口
     */
    public static final String kSearch = "v2/search/search";
    public static final String kUserCar = "v1/user-cars";

    public GoodsListV2Network(Context context) {
        super(context);
    }
    @Override
    public void initRetrofit() {
        // All three timeouts use NetworkConfig.kNetworkTimeout counted in minutes, not seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .connectTimeout(NetworkConfig.kNetworkTimeout,TimeUnit.MINUTES)
                .writeTimeout(NetworkConfig.kNetworkTimeout,TimeUnit.MINUTES)
                .build();
        reftrofit = new Retrofit.Builder()
                .baseUrl("https://api.jalvano.com")
                .client(client)
                .build();
    }

    /**
     * @see GoodsListService#requestProperty
     */
    public void requestProperty(String query, final BaseNetworkContact callback) {
        ParamsMap params = new ParamsMap();
        // Retrofit throws when a @QueryMap holds a null value, so each optional argument is added
        // only when non-null. An empty string still goes out as an empty parameter.
        if(query != null) {
            params.put2("q",query);
        }
        // Property lookup always uses the unsigned default headers, whatever the login state.
        ParamsMap headerParams = APIAuthorizationUtil.getDefaultHeaderParams();
        GoodsListService service = reftrofit.create(GoodsListService.class);
        Call<ResponseBody> call = service.requestProperty(headerParams,params);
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
     * @param userCarId 用户车辆ID
     * @param afterTime 最后一条数据发布时间
     */
    public void requestSearch(String query, String size, String userCarId,
                              String afterTime, String afterId,
                              String maxPrice,String minPrice,String deviceId,
                              String sortBy,String sortType, String property, final BaseNetworkContact callback) {


        // Each non-null argument maps to one query key; for example, userCarId is sent as
        // jekun_user_car_id, and afterTime with afterId form the cursor for the next page.
        ParamsMap params = new ParamsMap();
        if(query != null) {
            params.put2("q",query);
        }
        if(size != null) {
            params.put2("size",size);
        }
        if(userCarId != null) {
            params.put2("jekun_user_car_id",userCarId);
        }
        if(afterTime != null) {
            params.put2("after_time",afterTime);
        }
        if(afterId != null){
            params.put2("after_id",afterId);
        }
        if(maxPrice != null) {
            params.put2("max_price",maxPrice);
        }
        if(minPrice != null) {
            params.put2("min_price",minPrice);
        }
        if(deviceId != null) {
            params.put2("device_id",deviceId);
        }
        if(sortBy != null) {
            params.put2("sort_by",sortBy);
        }
        if(sortType != null) {
            params.put2("sort_type",sortType);
        }
        if(property != null) {
            params.put2("property",property);
        }
        // from=2 is sent on every search, regardless of the arguments.
        params.put2("from","2");
        ParamsMap headerPrams;
        GoodsListService service = reftrofit.create(GoodsListService.class);
        Call<ResponseBody> call;
        // Hawk's isLogin flag, false when never stored, decides the headers. A logged-in user gets
        // headers built from GET, the kSearch path and the finished params map, so every query
        // entry must be put before this point or the helper would not see it.
        boolean isLogin = Hawk.get("isLogin", false);
        Log.i(TAG, "requestSearch: " + isLogin);
        if (isLogin) {
            headerPrams = APIAuthorizationUtil.getAuthorDefaultParamsV2("GET",kSearch,null,params);
            call = service.requestSearch(headerPrams,params);
        }else {
            headerPrams = APIAuthorizationUtil.getDefaultHeaderParams();
            call = service.requestSearch(headerPrams,params);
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


    public void requestUserCar(final BaseNetworkContact callback) {
        ParamsMap params = new ParamsMap();
        // This request always gets signed headers, with no login check, built over kUserCar and an
        // empty params map.
        ParamsMap headerParams = APIAuthorizationUtil.getAuthorDefaultParamsV2("GET", kUserCar,null,params);
        GoodsListService service = reftrofit.create(GoodsListService.class);
        Call<ResponseBody> call = service.requestUserCar(headerParams,params);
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
     * Retrofit builds this interface's implementation on each reftrofit.create call. Each method
     * sends the header map as request headers and the params as the query string of a GET to its
     * path, relative to the base URL.
     */
    public interface GoodsListService {

        /**
         * 请求商品通用属性
         */
        @GET(kProperty)
        Call<ResponseBody> requestProperty(@HeaderMap ParamsMap headerParams, @QueryMap Map<String,String> params);

        /**
         * 商品列表
         */
        @GET(kSearch)
        Call<ResponseBody> requestSearch(@HeaderMap ParamsMap headerParams, @QueryMap Map<String,String> params);

        @GET(kUserCar)
        Call<ResponseBody> requestUserCar(@HeaderMap ParamsMap headerParams, @QueryMap Map<String,String> params);
    }
}
