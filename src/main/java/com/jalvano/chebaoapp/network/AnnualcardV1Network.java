/*
 * Sets up the Retrofit client for the annual card service, using the server address from
 * CustomConfig and an OkHttp client whose read, connect and write timeouts all use
 * NetworkConfig.kNetworkTimeout in minutes.
 */
package com.jalvano.chebaoapp.network;

import android.content.Context;

import com.jalvano.chebaoapp.config.NetworkConfig;
import com.jalvano.chebaoapp.utils.CustomConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 年卡接口
 */

public class AnnualcardV1Network extends BaseNetwork {
    public AnnualcardV1Network(Context context) {
        super(context);
    }

    @Override
    public void initRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .connectTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .writeTimeout(NetworkConfig.kNetworkTimeout, TimeUnit.MINUTES)
                .build();
        reftrofit = new Retrofit.Builder()
                .baseUrl(CustomConfig.getServerIp())
                .client(client)
                .build();

    }
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL; the query is fixed in the string.
     */
    public String bottonHintUrl = "/v2/annual-card/info?type=1&annual_card_recommend_id=0";
}
