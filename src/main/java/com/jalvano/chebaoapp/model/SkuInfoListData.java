package com.jalvano.chebaoapp.model;

/**
 * Prices and stock here are numeric, unlike SkuInfoData.
 */
public class SkuInfoListData{

	/** 原价 */
	public float original_price;
	/** 商品id */
	public String goods_id = "";
	/** id */
	public String id = "";
	/** 优惠价 */
	public float preferential_price;
	/** 图片 */
	public String thumb_url = "";
	/** 库存 */
	public int stock;
	/** 上面skulist item信息 */
	public String sku_item_id = "";
	/** 上面skulist item信息当前item配置 */
	public String sku_item_name = "";
	
	//处理之后的数据
	public float rate;

}
