package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * Carries both item fields and SKU list fields; the UI state flags isSelected, isEnable and length
 * are also filled by the client.
 */
public class SkuItem implements Serializable {
	
	/** sku_item id*/
	public String sku_item_id = "";
	/** sku_item name*/
	public String sku_item_name = "";
	/** sku_item goods_id*/
	public String goods_id = "";
	/** skulist id*/
	public String id = "";
	/** skulist 原价*/
	public float original_price = 0;
	/** skulist 优惠价*/
	public float preferential_price = 0;
	/** skulist 保留*/
	public String thumb_url = "";
	/** skulist 库存*/
	public int stock ;
	/** skulist item某个item字符串长度*/
	public int length;
	/** skulist item某个item是否选中*/
	public boolean isSelected;
	/** skulist item某个item是否根据sku_item_id选中显示势*/
	public boolean isEnable = true;
	/** skulist item goods_sku_id*/
	public String goods_sku_id = "";
	
	/** 是否选中（isSelected） */
	public boolean getNameIsSelect() {
		return isSelected;
	}

}
