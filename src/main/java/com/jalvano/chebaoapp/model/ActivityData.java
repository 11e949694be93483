package com.jalvano.chebaoapp.model;

/**
 * 活动信息model
 * 
 */
public class ActivityData {
	/**
	 * 活动商品ID 1
	 */
	public String activity_goods_id = "";
	/**
	 * 活动主实体ID(套餐ID)
	 */
	public String activity_package_id = "";
	/**
	 * 活动ID 1(跟服务器定的，不同活动id不一样)
	 */
	public String activity_id = "";
	/**
	 * 活动类型 1(跟服务器定的，不同活动类型字段不一样)
	 */
	public String activity_types = "";
}
