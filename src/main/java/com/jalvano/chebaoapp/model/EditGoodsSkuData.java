/*
 * Extends ErrorData with one SKU's id, its original and preferential prices as floats, an int
 * is_deleted, a label and a list of SkuProperty2 attributes. Prices start at 0.0 and strings start
 * empty, but sku_attribute starts null, so check it before iterating.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class EditGoodsSkuData extends ErrorData {

    /** id */
    public String id = "";
    /** original_price */
    public float original_price = 0.0f;
    /** preferential_price */
    public float preferential_price = 0.0f;
    /**
     * is_deleted
     */
    public int is_deleted;
    /**
     * sku_item_lable
     */
    public String sku_item_lable = "";
    /**
     * sku_attribute
     */
    public List<SkuProperty2> sku_attribute;

}
