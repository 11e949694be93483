/*
 * Names a goods and a SKU by id, plus a number that defaults to 1.
 */
package com.jalvano.chebaoapp.model;

public class GoodsListInfo {

    /** goods_id  */
    public String goods_id = "";

    /** goods_sku_id */
    public String goods_sku_id = "";

    /**购买数量  */
    public int number = 1;
}
