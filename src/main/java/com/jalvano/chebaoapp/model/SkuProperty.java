/*
 * One SKU property group: an id, a name, its list of SkuItem choices and a selected flag.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class SkuProperty implements Serializable {
	
	/** skulist item显示sku_item_name */
	public String sku_id = "";
	/** skulist item 显示多个数据*/
	public List<SkuItem> sku_item;
	
	public String sku_name = "";
	
	/** 是否被选中*/
	public boolean isSelected = false;
	

}
