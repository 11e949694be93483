package com.jalvano.chebaoapp.model;

/**
 * 加入购物车活动相关model
 * 
 */
public class Add2CartActivityModel {
	/**
	 * 直接购买/添加
	 */
	public int direct_buy; // 1直接增加

	/**
	 * 活动ID 2
	 */
	public String activity_id = "";
	/**
	 * 活动类型 2(跟服务器定的，不同活动类型字段不一样)
	 */
	public String activity_types = "";

	/**
	 * 活动商品ID 2
	 */
	public String activity_goods_id = "";

}
