package com.jalvano.chebaoapp.model;

/**
 * type is a string code, so compare it with "1", "2" or "3".
 */
public class MarketCenterModel {
	public String id="";
	public String type="";  //分成多种活动类型  1、单个商品   2、维修项目    3、商城活动
}
