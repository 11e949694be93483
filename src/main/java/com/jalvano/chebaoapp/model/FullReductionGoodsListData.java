/*
 * Extends ErrorData with an id, title, desc and marketing_center_type, long start_time and
 * end_time values, and a goods_list of GoodsBasicData entries. Strings start empty, the times
 * start at 0, and goods_list is null until set.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class FullReductionGoodsListData extends ErrorData {

    /**
     * id
     */
    public String id = "";
    /**
     * title
     */
    public String title = "";
    /**
     * desc
     */
    public String desc = "";
    /**
     * marketing_center_type
     */
    public String marketing_center_type = "";
    /**
     * start_time
     */
    public long start_time;
    /**
     * end_time
     */
    public long end_time;

    /**
     * goods_list
     */
    public List<GoodsBasicData> goods_list;
}
