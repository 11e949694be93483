/*
 * One entry in a store list, with identity, address, distance, rating, flags and mini program
 * links, bound by Gson where annotated.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreListData implements Serializable {

    /**
     *预约门店ID
     */
    @SerializedName("store_id")
    public String store_id = "";

    /**
     *服务包ID(废弃)
     */
    @SerializedName("package_id")
    public String package_id = "";

    /**
     *门店图片
     */
    @SerializedName("store_pic")
    public String store_pic = "";

    /**
     *门店名字(新)
     */
    @SerializedName("store_name")
    public String store_name = "";

    /**
     *门店地址(新)
     */
    @SerializedName("store_address")
    public String store_address = "";

    /**
     *总预约（兼容老版本）
     */
    @SerializedName("service_total_calc")
    public int service_total_calc = 0;

    /**
     *距离
     */
    @SerializedName("distance")
    public float distance = 0;//km

    /**
     *是否最新门店
     */
    public int is_new;

    /**
     *是否距离最近门店
     */
    public int is_near;

    /**
     *门店选中状态
     */
    public int is_selected;

    /**
     *平台星级
     */
    public int overall_score;//星级

    /**
     * Fields from here on carry no annotation, so under Gson's default naming each takes the key
     * of its own name.
     */
    public String phone = "";

    public String address = "";

    /**
     * Coordinates are doubles starting at zero here, while StoreListDataV2 keeps them as strings.
     */
    public double longitude = 0;

    public double latitude = 0;//纬度

    public String logo = "";

    /**
     * vendor_id is the one string field with no initializer, so it stays null, not empty, until
     * assigned.
     */
    public String vendor_id;//门店vendor_id

    public String jekun_store_id = "";

    public String is_fn = "";//用于判断消防是否跳转到门店列表

    public String mini_appid = "";

    public String mini_path = "";

    public String mini_origin_appid = "";

    public String keyword_name = "";

}
