/*
 * Wraps an error body in data; the inner class maps code, message and status, with @SerializedName
 * fixing message's JSON key.
 */
package com.jalvano.chebaoapp.model.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 基础网络错误model
 */

public class BaseNetworkErrorModel {

    public BaseNetworkErrorDataModel data;

    public class BaseNetworkErrorDataModel implements Serializable {
        public String code;
        @SerializedName("message")
        public String message;
        public String status;

    }


}
