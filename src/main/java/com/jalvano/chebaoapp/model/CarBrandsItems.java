/*
 * Holds one car brand, with Gson binding each annotated field to the JSON key of the same name.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 保存车辆brand的数据实体
 */

public class CarBrandsItems implements Serializable {
    @SerializedName("brand_id")
    public String brand_id;
    @SerializedName("brand_name")
    public String brand_name;
    public String sortLetters;  //显示数据拼音的首字母

    @SerializedName("logo")
    public String logo;

    @SerializedName("logo_updated")
    public String logo_updated;

}
