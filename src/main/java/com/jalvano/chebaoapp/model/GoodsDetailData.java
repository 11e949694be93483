/*
 * Describes one goods detail entry with float prices and labor fee, detail texts and their show
 * flags, service promises, and the chosen quantity in user_select_number. Both getters derive
 * totals from that quantity through ArithUtil.mul. They therefore reflect whatever number was last
 * stored or bound from JSON.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;
import com.jalvano.chebaoapp.utils.ArithUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailData extends ErrorData implements Serializable {

    /**
     * id
     */
    public String id;
    /** num */
    public String num = "";

    /** sale_count  */
    public int sale_count;

    /**
     * goods_name
     */
    public String goods_name;

    /** default_sku_name */
    public String default_sku_name;


    /**
     * desc_url
     */
    public String desc_url = "";

    /**
     * min_original_price
     */
    public float min_original_price = 0.0f;

    /**
     * min_price
     */
    public float min_price = 0.0f;

    /**
     * labor_fee
     */
    public float labor_fee;

    /**
     * thumb
     */
    public String thumb = "";


    /**
     * Gson reads and writes this field under the JSON key "number", not its Java name. When the
     * key is absent, the 0 default stays.
     */
    @SerializedName("number")
    public int user_select_number = 0;

    /**
     * min, max and group are ints with no initializer, so each reads 0 until set.
     */
    public int min;

    public int max;

    public int group;

    /**
     * default_sku_id, maintain_category_id and car_match_type start empty, while category_id
     * starts as the string "0".
     */
    public String default_sku_id = "";

    public String maintain_category_id = "";

    public String car_match_type = "";

    /**
     * category_id
     */
    public String category_id = "0";


    /**
     * construct_flow
     */
    public String construct_flow;

    /**
     * goods_detail
     */
    public String goods_detail;

    /**
     * suit_car
     */
    public String suit_car;

    /**
     * spec_param
     */
    public String spec_param;

    /**
     * is_show_construct_flow
     */
    public int is_show_construct_flow;

    /**
     * is_show_goods_detail
     */
    public int is_show_goods_detail;

    /**
     * is_show_suit_car
     */
    public String is_show_suit_car;

    /**
     * is_show_spec_param
     */
    public int is_show_spec_param;

    /**
     * service_promise
     */
    @SerializedName("service_promise")
    public ArrayList<GoodsServicePromiseModel> service_promise;


    /**
     * Inner class for promise entries whose name and url are bound by Gson. Each instance
     * references an enclosing GoodsDetailData, which is also Serializable.
     */
    public class GoodsServicePromiseModel implements Serializable {
        /**
         * name
         */
        @SerializedName("name")
        public String name;

        /**
         * url
         */
        @SerializedName("url")
        public String url;


    }

    /**
     * Passes user_select_number and min_price to ArithUtil.mul and returns its float result. While
     * the quantity is still 0, this total is computed from a quantity of zero.
     */
    public float getTotalprice() {
        return ArithUtil.mul(user_select_number, min_price);
    }

    /**
     * Follows the same pattern with labor_fee, a float that reads 0.0 when never set.
     */
    public float getTotalLaborFee() {
        return ArithUtil.mul(user_select_number, labor_fee);
    }

}
