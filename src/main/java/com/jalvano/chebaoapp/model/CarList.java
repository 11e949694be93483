/*
 * Describes one listed car by year, series, model, licence plate, brand and producer names, each
 * bound to its JSON key through @SerializedName.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * years is a String although the sample 2013 is a JSON number; Gson keeps the number's text,
 * giving "2013".
 */
public class CarList implements Serializable {
    //"years": 2013,
    @SerializedName("years")
    public String years;

    //"car_serie_name": "宾利",
    @SerializedName("car_serie_name")
    public String car_serie_name;

    //car_model_name":"绅宝D50最新",
    @SerializedName("car_model_name")
    public String car_model_name;

    @SerializedName("car_license")
    public String car_license;
    @SerializedName("car_brand_name")
    public String car_brand_name;
    @SerializedName("car_producer_name")
    public String car_producer_name;


}
