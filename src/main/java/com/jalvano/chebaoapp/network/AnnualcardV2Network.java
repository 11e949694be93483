/*
 * Issues four annual card GET requests against a fixed host: banner, the user's car list,
 * recommendation data and the bottom hint. Each public request method builds a query map and a
 * header map, creates an AnnualcardService proxy from the Retrofit instance set up in
 * initRetrofit, and enqueues the call asynchronously. Both Retrofit callbacks go straight to
 * BaseNetwork.handleSuccessResponse or handleFailResponse, which decide whether the supplied
 * BaseNetworkContact hears success, fail or networkFail. Since initRetrofit runs from the
 * BaseNetwork constructor, reftrofit is ready once construction finishes.
 */
package com.jalvano.chebaoapp.network;

import android.content.Context;

import com.jalvano.chebaoapp.config.NetworkConfig;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.net.ParamsMap;
import com.jalvano.chebaoapp.utils.APIAuthorizationUtil;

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

public class AnnualcardV2Network extends BaseNetwork {
    public AnnualcardV2Network(Context context) {
        super(context);
    }


    /**
     * Overrides the base setup so every call goes to a fixed HTTPS host instead of the
     * configurable address; timeouts use NetworkConfig.kNetworkTimeout in minutes.
     */
    @Override
    public void initRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .connectTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .writeTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .build();
        reftrofit = new Retrofit.Builder()
                .baseUrl("https://api.autoservice.example")
                .client(client)
                .build();

    }
    /**
     * Retrofit turns each method into a GET whose path comes from the constants below, sending
     * every header map entry as a header and every query map entry as a query parameter.
     */
    public interface AnnualcardService{
        @GET(AnnualcardV2Network.bottonHintUrl)
        Call<ResponseBody> requestBottonHint(@HeaderMap ParamsMap headerMap, @QueryMap Map<String,String> paramsMap);

        @GET(AnnualcardV2Network.annualcardRecommendUrl)
        Call<ResponseBody> requestAnnualcardData(@HeaderMap ParamsMap headerMap, @QueryMap Map<String,String> paramsMap);

        @GET(AnnualcardV2Network.loadCarList)
        Call<ResponseBody> requestCarList(@HeaderMap ParamsMap headerMap, @QueryMap Map<String,String> paramsMap);

        @GET(AnnualcardV2Network.bannerUrl)
        Call<ResponseBody> requestBanner(@HeaderMap ParamsMap headerMap, @QueryMap Map<String,String> paramsMap);
    }
    /**
     * These paths have no leading slash, so Retrofit appends them to the base URL; a fixed query
     * in the path is sent together with any query map entries.
     */
    public static final String bottonHintUrl = "v2/annual-card/info?type=1&annual_card_recommend_id=0";
    public static final String annualcardRecommendUrl = "v2/annual-card-recommend";
    public static final String loadCarList = "v1/user-cars";

    //年卡的banner
    public static final String bannerUrl = "v2/banners/annual-card";
    public void requestAnnucardBanner(BaseNetworkContact callBack){
        ParamsMap paramsMap = new ParamsMap();
        // The banner request uses the default headers, without the method, path and params that
        // the other requests pass to getAuthorDefaultParamsV2.
        ParamsMap headerMap = APIAuthorizationUtil.getDefaultHeaderParams();
        // A new service proxy is created on every request, and the query map stays empty here.
        AnnualcardService annualcardService = reftrofit.create(AnnualcardService.class);
        Call<ResponseBody> call = annualcardService.requestBanner(headerMap,paramsMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call,response,callBack);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                BaseNetwork.handleFailResponse(call,t,callBack);
            }
        });
    }
    public void requestCarList(BaseNetworkContact callBack){
        ParamsMap paramsMap = new ParamsMap();
        // Header values are derived from the method, the path and the same params map later sent
        // as the query, so that map must be complete before this call.
        ParamsMap headerMap = APIAuthorizationUtil.getAuthorDefaultParamsV2("GET",loadCarList,
                null,paramsMap);

        //获取已经探测的车型
        AnnualcardService annualcardService = reftrofit.create(AnnualcardService.class);
        Call<ResponseBody> call = annualcardService.requestCarList(headerMap,paramsMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call,response,callBack);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {;
                BaseNetwork.handleFailResponse(call,t,callBack);
            }
        });
    }
    /**
     * 请求年卡推荐数据
     * @param type
     * @param carList
     * @param expand
     * @param callBack
     */
    public void requestAnnualcardData(String type , String carList, String expand, BaseNetworkContact callBack){
        // Only non-null arguments become query parameters, so a null leaves its key out of both
        // the query and the header derivation; for example type "1" with null carList and expand
        // sends only type=1.
        ParamsMap paramsMap = new ParamsMap();
        if (type != null){
            paramsMap.put2("type",type);
        }
        if (carList != null){
            paramsMap.put2("jekun_user_car_id",carList);
        }
        if (expand != null){
            paramsMap.put2("expand",expand);
        }
        // Built after the map is filled so the headers match the query actually sent.
        ParamsMap headerMap = APIAuthorizationUtil.getAuthorDefaultParamsV2("GET",annualcardRecommendUrl,
                null,paramsMap);

        AnnualcardService annualcardService = reftrofit.create(AnnualcardService.class);
        Call<ResponseBody> call = annualcardService.requestAnnualcardData(headerMap,paramsMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call,response,callBack);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {;
                BaseNetwork.handleFailResponse(call,t,callBack);
            }
        });
    }

    /**
     * 请求本层内容的hint
     * @param callBack
     */
    public void requestAnnualcardHint(BaseNetworkContact callBack){
        ParamsMap params = new ParamsMap();
        // The path passed here already carries its fixed query string, while params stays empty.
        ParamsMap headerMap = APIAuthorizationUtil.getAuthorDefaultParamsV2("GET",bottonHintUrl,null,params);

        AnnualcardService annualcardService = reftrofit.create(AnnualcardService.class);
        Call<ResponseBody> call = annualcardService.requestBottonHint(headerMap,params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseNetwork.handleSuccessResponse(call,response,callBack);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                BaseNetwork.handleFailResponse(call,t,callBack);
            }
        });
    }
}
