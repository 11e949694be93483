package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;
import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;
import java.util.List;

public class UserSmsType extends SuperParser implements Serializable {

    /**
     * Not read from the key "data"; Gson skips this field so that only the list below claims
     * that key.
     */
    public transient ErrorData error;

    @SerializedName("data")
    public List<UserSmsData> data;

}
