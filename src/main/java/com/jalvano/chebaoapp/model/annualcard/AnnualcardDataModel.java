/*
 * List of annual cards, each with pictures, prices and its goods. Each goods entry has default SKU
 * fields, minimum prices and service promises with a name and url.
 */
package com.jalvano.chebaoapp.model.annualcard;

import java.util.ArrayList;

public class AnnualcardDataModel {
    public ArrayList<AnnualcardListData> data;

    /**
     * Non-static inner classes, so code outside needs an AnnualcardDataModel instance to create
     * them, as model.new AnnualcardListData(). Prices such as price and save_price are text and
     * must be parsed before any arithmetic.
     */
    public class AnnualcardListData {
        public String id;
        public String name;
        public String picture_url;
        public String picture2_url;
        public String origin_price;
        public String price;
        public String drive_distance_label;
        public String second_title;
        public String position;
        public String save_price;
        public ArrayList<AnnualcardLsitGoodsListData> goods;
    }

    public class AnnualcardLsitGoodsListData {
        public String id;
        public String goods_name;
        public String thumb;
        public String default_sku_id;
        public String default_sku_name;
        public String num;
        public String min_original_price;
        public String min_price;
        public String desc_url;
        public ArrayList<GoodsListItemServicePromise> service_promise;
    }

    public class GoodsListItemServicePromise {
        public String name;
        public String url;
    }
}
