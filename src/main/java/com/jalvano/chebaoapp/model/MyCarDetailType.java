/*
 * Wraps one MyCarListData read from the JSON key "data", extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;
import com.jalvano.chebaoapp.parser.SuperParser;

public class MyCarDetailType extends SuperParser {
    @SerializedName("data")
    public MyCarListData data;
}
