/*
 * Cart-add request that extends Add2CartModel with the seller marketing center, the activity id,
 * type and goods id, and the direct_buy flag.
 */
package com.jalvano.chebaoapp.model;

public class Add2CartModel2 extends Add2CartModel {


    /**
     * 商家营销中心
     */
    public MarketCenterModel marketing_center;

    /**
     * 活动ID 2
     */
    public String activity_id = "";
    /**
     * 活动类型 2(跟服务器定的，不同活动类型字段不一样)
     */
    public String activity_types = "";
    /**
     * 活动商品ID 2
     */
    public String activity_goods_id = "";

    /**
     * 直接购买/添加
     */
    public int direct_buy; // 1直接增加
}
