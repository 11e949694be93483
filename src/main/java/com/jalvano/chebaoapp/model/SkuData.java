/*
 * Single SKU record with names, images, two float prices, its property groups, time-selection
 * flags, a start time and stock.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class SkuData extends ErrorData implements Serializable {

    public String id = "";

    public String goods_name = "";

    public String thumb_nail = "";

    /**
     * Prices are floats starting at zero, unlike the string fields, which start empty.
     */
    public float preferential_price = 0;

    public float original_price = 0;

    public String sku_item_label = "";

    public String introduce = "";

    public String image_url = "";

    public String goods_id = "";

    public String brand_logo = "";

    public String car_license = "";

    public String desc_url = "";

    public String desc_link = "";

    /**
     * Each SkuProperty groups several SkuItem choices; the list stays null until assigned.
     */
    public List<SkuProperty> sku_property;
	
	/**
	 * 是否可以选择时间 0:否 1：是
	 */
	public int is_can_select_time;
	
	/**
	 * 是否有效时间
	 */
	public int valid_time;
	

	/**
     * 商品月开始时间
     * 
     */
	public long start_time;
	
	/**
	 * 库存
	 */
	public int stock;
	

	public SkuData() {
	}

}
