/*
 * Describes one of the user's cars, read with Gson from keys matching the field names: brand,
 * producer, years, series, model, VIN, engine code and licence parts, plus flags, annual cards and
 * tags. Every String field starts as "" and every int starts at 0 except is_modify_allowed, which
 * starts at 1, so a field the data leaves unset keeps that default instead of null.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyCarListData extends ErrorData implements Serializable {
    @SerializedName("id")
    public String id = "";
    @SerializedName("car_brand_id")
    public String car_brand_id = "";
    @SerializedName("car_brand_name")
    public String car_brand_name = "";
    @SerializedName("car_brand_logo")
    public String car_brand_logo = "";
    @SerializedName("car_brand_logo_updated")
    public String car_brand_logo_updated = "";
    @SerializedName("car_producer_id")
    public String car_producer_id = "";
    @SerializedName("car_producer_name")
    public String car_producer_name = "";
    @SerializedName("years")
    public String years = "";
    @SerializedName("car_serie_id")
    public String car_serie_id = "";
    @SerializedName("car_serie_name")
    public String car_serie_name = "";
    @SerializedName("car_model_id")
    public String car_model_id = "";
    @SerializedName("car_model_name")
    public String car_model_name = "";
    @SerializedName("vin")
    public String vin = "";
    @SerializedName("engine_code")
    public String engine_code = "";
    @SerializedName("car_license")
    public String car_license = "";
    @SerializedName("license_province")
    public String license_province = "";
    @SerializedName("license_letter")
    public String license_letter = "";
    @SerializedName("license_number")
    public String license_number = "";
    public int is_default = 0;

    public int is_modify_allowed = 1; //是否允许更改爱车信息，0不允许，1允许

    @SerializedName("is_new_energy")
    public String is_new_energy = "";  //是否是新能源车， 1、是，0否

    //当前车辆所享受的年卡列表
    public List<AnnualCard> annualCard;

    public int operator_type = 0;


    /**
     * hasCar starts true, so an instance counts as a real car until code sets it false.
     */
    public boolean hasCar = true;





    //返回的标签列表
    public CarTags tags;

    //用来标记当前车辆数据获取的来源  0、v2接口  1、查车牌接口
    public int from = 0;

    public String default_car_id = ""; //用于标识已有车辆的id
    public int is_selected = 0;   //0、不可选  1、选中   2、未选中可选
    public String oldCarId = "";  //用于保存接口传输过来最开始的车辆id


    public int is_car = 0;  //0查无此车  1车



}
