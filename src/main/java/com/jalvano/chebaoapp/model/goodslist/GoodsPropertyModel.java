package com.jalvano.chebaoapp.model.goodslist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品列表的排序和筛选属性model
 */

public class GoodsPropertyModel {

    public GoodsPropertyDataModel data;

    public static class GoodsPropertyDataModel {
        /**
         * 排序标签栏
         */
        public ArrayList<SortPropertyDataModel> sort_property;
        /**
         * 筛选属性组, passed on to ConditionSelectActivity in an Intent
         */
        public ArrayList<CategoryPropertyDataModel> category_property;
    }

    public static class SortPropertyDataModel {
        /**
         * Starts as "" so a key missing from the JSON reads as empty text instead of null.
         */
        public String id = "";
        public String name = "";
        public String alias_name = "";
        /**
         * No default: null when the answer has no sort list.
         */
        public ArrayList<String> sort;
        /**
         * "0" neutral, "1" ascending, "2" descending, "3" filter, "4" filter selected.
         */
        public String status = "0";
    }

    public static class CategoryPropertyDataModel implements Serializable {
        public String id = "";
        public String name = "";
        /**
         * Null when the group has no values; check it before counting against the fold limit.
         */
        public ArrayList<ItemData> item;
        /**
         * Fold state of the group: when false at most 6 values are shown.
         */
        public boolean is_show_all = false;
    }

    /**
     * Must be Serializable too, because CategoryPropertyDataModel holds a list of these and is
     * passed on in an Intent.
     */
    public static class ItemData implements Serializable {
        public String id = "";
        public String name = "";
        public boolean isSelect = false;
    }
}
