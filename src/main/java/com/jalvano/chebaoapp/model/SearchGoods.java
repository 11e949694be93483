/*
 * A search hit: goods id, name, detail url, image, and min and max current and original prices,
 * all strings.
 */
package com.jalvano.chebaoapp.model;

/**
 * 搜索商品
 * 
 * 
 */
public class SearchGoods{
	public String desc_url;//商品详情url
	public String goods_name;
	public String id;//商品id
	public String image;//==============使用字段 image
	public String max_original_price;
	public String max_price;
	public String min_original_price;
	public String min_price;
}
