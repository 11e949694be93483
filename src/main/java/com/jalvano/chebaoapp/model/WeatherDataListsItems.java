/*
 * Same three string fields as WeatherDataLists, but pinned with Gson @SerializedName so renaming a
 * field keeps its JSON key.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherDataListsItems implements Serializable {

    @SerializedName(value = "date")
    public String date;

    @SerializedName(value = "weather")
    public String weather;

    @SerializedName(value = "weather_alias")
    public String weather_alias;
}
