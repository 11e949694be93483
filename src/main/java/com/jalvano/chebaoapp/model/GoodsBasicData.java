/*
 * Describes one goods item: names, float and string prices, SKU, stock and sale fields, images,
 * promotion and VIP flags, activity ids, links, service promises, one comment and video URLs. It
 * extends ErrorData and is Serializable. Its two nested classes are non-static inner classes, so
 * each of their instances keeps a reference to an enclosing GoodsBasicData.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsBasicData extends ErrorData implements Serializable {

    /**
     * id
     */
    public String id = "";

    /**
     * goods_name
     */
    public String goods_name = "";

    /**
     * labor_fee
     */
    public String labor_fee = "";

    /**
     * preferential_price
     */
    public float preferential_price = 0.0F;

    /**
     * original_price
     */
    public float original_price = 0.0F;

    /**
     * goods_introduce
     */
    public String goods_introduce = "";

    /**
     * feedback_rate
     */
    public String feedback_rate = "";

    /**
     * sku_item_label
     */
    public String sku_item_label = "";

    /** is_need_car  */
    public int is_need_car;

    /** is_need_labor_fee  */
    public int is_need_labor_fee;

    /**
     * comment_count
     */
    public int comment_count;

    /**
     * comment_link
     */
    public String comment_link = "";

    /**
     * is_could_create_comment
     */
    public int is_could_create_comment;

    /**
     * goods_sku_id
     */
    public String goods_sku_id;
    /**
     * stock
     */
    public int stock;

    /**
     * goods_sku_name
     */
    public String goods_sku_name = "";

    /**
     * is_could_sale
     */
    public String is_could_sale = "1";

    /**
     * group
     */
    public String group = "";

    /**
     * thumbnail
     */
    public String thumbnail;

    /**
     * goods_id
     */
    public String goods_id;

    /**
     * goods_price
     */
    public String goods_price;

    /** number  */
    public String number;

    /** sku_property  */
    public List<SkuProperty2> sku_property;

    /** goods_image  */
    public List<GoodsBasicImage> goods_image;

    /**
     * sku_price
     */
    public SkuInfoData sku_price;

    /**
     * payment_time
     */
    public long finish_payment_at;

    /**
     * Typed with GoodsListData's nested promotion class, not the GoodsBasecDataPromotionData
     * declared below. Being an inner class, each such value is tied to a GoodsListData instance.
     */
    public GoodsListData.GoodsDataPromotionData promotion;

    /** is_vip_special */
    public int is_vip_special;
    /** is_vip_privilege */
    public int is_vip_privilege;

    /** if_have_more */
    public int is_have_more = 0;

    /**
     * sku_id and sku_name sit beside goods_sku_id and goods_sku_name. This pair starts empty,
     * while goods_sku_id has no initializer and starts null.
     */
    public String sku_id = "";

    public String sku_name = "";
    public String thumb_url = "";
    public String page_url = "";
    /**
     * 商品卖点
     */
    public String short_desc = "";

    /**
     * 是否支持邮寄
     *
     */
    public int is_support_express;

    /**
     * The activity ids and types are strings that start empty, so an unset activity reads as ""
     * rather than null.
     */
    public String activity_goods_id = "";
    public String activity_id = "";
    public String activity_types = "";

    /**
     * A string price kept beside the float original_price declared above. No code here links the
     * two values.
     */
    public String orginal_price = "";
    /**
     * desc_link and share_link have no initializer and stay null until assigned.
     */
    public String desc_link;
    public String share_link;


    /** 服务承诺  */
    public ArrayList<ServicePromiseModel> service_promise;
    /**
     * Holds one GoodsCommentModel, explicitly null until set.
     */
    public GoodsCommentModel comment = null;

    /** video_url */
    public String video_url = "";

    public String video_cover_url = "";

    /**
     * The name and url of one service promise. As an inner class it keeps a hidden reference to
     * the enclosing GoodsBasicData, which is also Serializable, so serializing one of these also
     * writes that outer object.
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
     * Declared Serializable here, as is ServicePromiseModel above.
     */
    public class GoodsBasecDataPromotionData implements Serializable {
        /**
         * tag_url
         */
        public String tag_url = "";



    }
}
