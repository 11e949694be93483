/*
 * Gson target for error bodies whose data object holds status, code and message; JMBaseNetwork
 * shows data.message.
 */
package com.jalvano.libs.jekunmodule.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类的用途 网路请求错误处理模型
 */

public class JMBaseNetworkErrorModel {

    public BaseNetworkErrorDataModel data;

    public class BaseNetworkErrorDataModel implements Serializable{
        public String status;
        public String code;
        @SerializedName("message")
        public String message;
    }
}
