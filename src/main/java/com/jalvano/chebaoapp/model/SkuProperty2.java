package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * Holds a single SkuItem, unlike SkuProperty, which holds a list.
 */
public class SkuProperty2 implements Serializable {
	
	/** skulist item 属性id */
	public String sku_id = "";
	/** skulist item 属性名 */
	public String sku_name = "";
	
	/** skulist item 属性具体数据*/
	public SkuItem sku_item;

}
