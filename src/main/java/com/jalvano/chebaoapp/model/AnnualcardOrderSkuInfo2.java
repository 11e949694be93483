package com.jalvano.chebaoapp.model;

/**
 * 新包服务-创建订单的sku实体----新的下单规则
 */
public class AnnualcardOrderSkuInfo2{

	/**
	 * "goods_id": "10", //商品ID
	 */
	public String goods_id = "";
	/**
	 * "number": "100",//数量
	 */
	public int number = 0;
	/**
	 * "goods_sku_id": "11", //商品SKUID
	 */
	public String goods_sku_id = "";
	/**
	 * "group_code": // 一级服务分类ID  (服务规则修改后的新id 一级分类)
	 */
	public String group_code = "";


}
