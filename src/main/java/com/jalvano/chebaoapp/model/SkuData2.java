/*
 * Alternative SKU record that differs from SkuData: stock is a String, not an int, and both
 * sku_property and sku_attribute use SkuProperty2, whose entries each hold one SkuItem rather than
 * a list of choices. Prices are floats starting at zero and strings start empty, so unset values
 * read as zero or empty text.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class SkuData2 extends ErrorData implements Serializable {

	/**
	 * id
	 */
	public String id = "";
	/**
	 * 商品名称
	 */
	public String goods_name = "";
	/**
	 * 商品缩略图
	 */
	public String thumb_nail = "";
	/**
	 * 优惠价格
	 */
	public float preferential_price = 0;
	/**
	 * 原价
	 */
	public float original_price = 0;
	/**
	 * 库存
	 */
	public String stock = "";
	/**
	 * 标签
	 */
	public String sku_item_label = "";
	/**
	 * 商品简介
	 */
	public String introduce = "";
	/**
	 * 商品介绍图片
	 */
	public String image_url = "";
	/**
	 * 商品Id
	 */
	public String goods_id = "";
	/**
	 * 品牌图标
	 */
	public String brand_logo = "";
	/**
	 * 认证标签
	 */
	public String car_license = "";
	
	/**
	 * 商品详情H5
	 */
	public String desc_url = "";
	
	/**
	 * 保险buy收费使用
	 */
	public String desc_link = "";

	/**
	 * sku下属性信息
	 */
	public List<SkuProperty2> sku_property;
	
	/**
	 * sku下属性信息
	 */
	public List<SkuProperty2> sku_attribute;
	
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

}
