/*
 * Pairs a goods_sku_id, null by default, with an int num that starts at 0.
 */
package com.jalvano.chebaoapp.model;

public class GoodsInfo {

    /** goods_sku_id */
    public String goods_sku_id;
    /**购买数量  */
    public int num;
}
