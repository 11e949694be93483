/*
 * Serializable SuperParser subtype whose data field is bound by Gson to the JSON key "data" and
 * holds an ErrorData payload.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;
import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;

public class ErrorType extends SuperParser implements Serializable {
    /**
     * data
     */
    @SerializedName("data")
    public ErrorData data;

}
