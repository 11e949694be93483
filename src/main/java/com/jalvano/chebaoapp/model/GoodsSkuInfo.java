/*
 * Describes one SKU: preferential and original prices as floats defaulting to 0.0, a label, a
 * thumbnail URL, its goods_sku_id and an int stock. The strings start empty.
 */
package com.jalvano.chebaoapp.model;

public class GoodsSkuInfo {


    /**
     * preferential_price
     */
    public float preferential_price = 0.0f;

    /**
     * original_price
     */
    public float original_price = 0.0f;

    /**
     * sku_label
     */
    public String sku_label = "";

    /**
     * picture
     */
    public String thumb_url = "";

    /**
     * sku_id
     */
    public String goods_sku_id = "";

    /** stock  */
    public int stock;

}
