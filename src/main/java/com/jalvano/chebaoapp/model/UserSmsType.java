package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;
import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;
import java.util.List;

public class UserSmsType extends SuperParser implements Serializable {

    /**
     * Both fields claim the key "data"; Gson rejects a class that declares two fields with the
     * same serialized name.
     */
    @SerializedName("data")
    public ErrorData error;

    @SerializedName("data")
    public List<UserSmsData> data;

}
