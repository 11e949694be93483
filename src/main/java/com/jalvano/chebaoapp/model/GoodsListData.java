package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods list item in which prices and stock are strings. is_vip_special and is_vip_privilege
 * default to -1, so a missing key can be told apart from 0.
 */
public class GoodsListData implements Serializable {

    /** _command */
    public CommandData _command;

    /** id  */
    public String id;

    /** desc_url */
    public String desc_url;

    /** is_on_sale */
    public int is_on_sale;

    /**
     * keyword
     */
    public String keyword;

    /**
     * thumb
     */
    public String thumb;

    /**
     * thumbnail
     */
    public String thumbnail;

    /**
     * limit
     */
    public String limit;

    /**
     * view_url
     */
    public String view_url = "";


    /**
     * skuproperty
     */
    public List<SkuProperty> skuproperty;

    /**
     * spec_param
     */
    public String spec_param;

    /**
     * originalprice
     */
    public String originalprice;

    /**
     * preferentialprice
     */
    public String preferentialprice;

    /**
     * created_at
     */
    public long created_at;

    /**
     * updated_at
     */
    public long updated_at;


    /** service_id */
    public String service_id;

    /** labor_fee  */
    public String labor_fee;

    /** comment_count  */
    public String comment_count;

    /** goods_name  */
    public String goods_name;

    /** goods_introduce  */
    public String goods_introduce;

    /** overall_score  */
    public String overall_score;

    /** efficiency_score  */
    public String efficiency_score;

    /** attitude_score  */
    public String attitude_score;

    /** price_score  */
    public String price_score;

    /** quality_score  */
    public String quality_score;

    /** sale_base  */
    public String sale_base;

    /** sale_count  */
    public int sale_count;

    /** promotion  */
    public GoodsDataPromotionData promotion;  // 商品的满减服务

    /** is_vip_special */
    public int is_vip_special = -1;
    /** is_vip_privilege */
    public int is_vip_privilege = -1;

    /** original_price */
    public String original_price = "";
    /** preferential_price */
    public String preferential_price = "";


    /** construct_flow */
    public String construct_flow;

    /** goods_detail */
    public String goods_detail;

    /** suit_car */
    public String suit_car;

    /** is_show_construct_flow */
    public int is_show_construct_flow;

    /** is_show_goods_detail */
    public int is_show_goods_detail;

    /** is_show_suit_car  */
    public int is_show_suit_car;

    /** is_show_spec_param  */
    public int is_show_spec_param;

    /** stock  */
    public String stock;

    /** activity_goods_id  */
    public String activity_goods_id = "";

    /** max_original_price  */
    public String max_original_price;

    /**
     * min_original_price
     */
    public String min_original_price;

    /**
     * min_price
     */
    public String min_price;

    /**
     * max_price
     */
    public String max_price;

    /** is_need_labor_fee  */
    public int is_need_labor_fee;

    /** is_need_car  */
    public int is_need_car;

    /** service_promise  */
    public ArrayList<ServicePromiseModel> service_promise;

    /**
     * This class is Serializable, like GoodsListData, so a GoodsListData that holds service
     * promises can be serialized.
     */
    public class ServicePromiseModel implements Serializable {
        /**
         * name
         */
        public String name;

        /**
         * url
         */
        public String url;

    }

    /**
     * Holds the promotion values reduction_price, reduction_url and tag_url, all defaulting to
     * empty.
     */
    public class GoodsDataPromotionData implements Serializable {
        /** reduction_price */
        public String reduction_price = "";
        /**
         * reduction_url
         */
        public String reduction_url = "";
        /**
         * tag_url
         */
        public String tag_url = "";


    }

}
