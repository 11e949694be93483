/*
 * Holds one goods list response: data carries the goods items, an after_time/after_id pair and
 * brand entries. String fields default to empty strings, while list and object fields start null
 * until filled. Nested types are inner classes, so creating one in code needs an enclosing
 * GoodsListModel instance.
 */
package com.jalvano.chebaoapp.model.goodslist;

import com.jalvano.chebaoapp.model.allservice.RightListBodyModel;

import java.util.ArrayList;

/**
 * 商品列表model
 */

public class GoodsListModel {

    /**
     * Null until assigned, so check data before reading goods, after or property.
     */
    public GoodsListDataModel data;

    public class GoodsListDataModel {
        /**
         * goods, after and property have no initializer and stay null when absent.
         */
        public ArrayList<GoodsListItemDataModel> goods;
        public AfterModel after;
        public PropertyDataModel property;
    }

    public class GoodsListItemDataModel {
        public String id = "";
        public String goods_name = "";
        public String thumbnail = "";
        public String min_original_price = "";
        public String max_original_price = "";
        public String min_price = "";
        public String max_price = "";
        public String stock = "";                             // 库存
        public String min_vip_price = "";
        public String max_vip_price = "";
        public String is_vip_can_buy = "";
        public String created_at = "";
        public String is_vip_privilege = "";
        public String is_vip_special = "";
        public String preferential_price = "";
        public String original_price = "";
        public String activity_goods_id = "";
        /**
         * service_promise, promotion and _command start null and need a check before use, unlike
         * the string fields around them.
         */
        public ArrayList<ServicePromiseDataModel> service_promise;
        public PromotionDataModel promotion = null;
        public String comment_count = "";                   // 评论数
        public String stock_label = "";
        public String is_buy_install = "";

        /**
         * Reuses the command type nested in RightListBodyModel.
         */
        public RightListBodyModel.CommandModel _command = null;

        public String service_id = "";                      // 服务id

        /**
         * Same pair of field names as AfterModel, here carried on each item.
         */
        public String after_time = "";
        public String after_id = "";

    }

    public class BannerDataModel {
        public String id = "";
        public String name = "";
    }

    public class ServicePromiseDataModel {
        public String name = "";
        public String url = "";
    }

    public class AfterModel {
        public String after_time = "";
        public String after_id = "";
    }

    public class PropertyDataModel {
        /**
         * Each entry is a BannerDataModel holding only an id and a name.
         */
        public ArrayList<BannerDataModel> brand = null;
    }

    public class PromotionDataModel {
        public String tag_url = "";
        public String reduction_price = "";
        public String reduction_url = "";
    }
}
