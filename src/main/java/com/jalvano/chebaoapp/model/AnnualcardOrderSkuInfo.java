package com.jalvano.chebaoapp.model;

/**
 * 新包服务-创建订单的sku实体
 */
public class AnnualcardOrderSkuInfo{

	/**
	 * "goods_id": "10", //商品ID
	 */
	public String goods_id = "";
	/**
	 * "num": "100",//数量
	 */
	public int num = 0;
	/**
	 * "goods_sku_id": "11", //商品SKUID
	 */
	public String goods_sku_id = "";
	/**
	 * "category_id": "58" //二级服务分类ID
	 */
	public String category_id = "";


}
