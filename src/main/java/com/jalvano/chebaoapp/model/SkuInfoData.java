/*
 * SKU summary whose prices and stock are all strings starting empty, unlike the float prices in
 * SkuData.
 */
package com.jalvano.chebaoapp.model;

public class SkuInfoData  extends ErrorData{

	/** id */
	public String id = "";
	/** 商品id */
	public String goods_id = "";
	/** 优惠价 */
	public String preferential_price = "";
	/** 商品价格 */
	public String original_price = "";
	/** 库存 */
	public String stock = "";
	/** 缩略图 */
	public String thumb_url = "";

}
