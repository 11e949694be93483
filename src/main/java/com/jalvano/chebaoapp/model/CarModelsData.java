/*
 * Describes one car model together with the brand, series and producer it belongs to, as ids and
 * display names bound to fixed JSON keys.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarModelsData implements Serializable {
    /**
     * 保存informationrecord数据
     */
//    "brand_id": "37",
    @SerializedName("brand_id")
    public String brand_id;

//    "brand_name": "一汽奔腾B30",
    @SerializedName("brand_name")
    public String brand_name;

//    "serie_id": "35",
    @SerializedName("serie_id")
    public String serie_id;

//    "serie_name": "一汽奔腾B30",
    @SerializedName("serie_name")
    public String serie_name;

//    "model_id": "8322",
    @SerializedName("model_id")
    public String model_id;

//    "model_name": "丰田（进口）",
    @SerializedName("model_name")
    public String model_name;

//    "sell_name": "丰田（进口）",
    @SerializedName("sell_name")
    public String sell_name;

//    "producer_id": "4",
    @SerializedName("producer_id")
    public String producer_id;

//    "years": 2014,
    @SerializedName("years")
    public String years;

//    "producer_name": "一汽奔腾"
    @SerializedName("producer_name")
    public String producer_name;
}
