/*
 * Holds code, status, message and name, each bound by Gson to the JSON key of the same name. The
 * ints default to 0 and the strings to null.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    /**
     * code
     */
    @SerializedName("code")
    public int code;

    /**
     * message
     */
    @SerializedName("message")
    public String message;

    /**
     * status
     */
    @SerializedName("status")
    public int status;

    @SerializedName("name")
    public String name;

}
