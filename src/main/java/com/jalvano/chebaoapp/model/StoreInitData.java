/*
 * Startup data for store lookup: fallback city and coordinates, every city with stores, and the
 * store count.
 */
package com.jalvano.chebaoapp.model;

public class StoreInitData {

	/**
	 * 默认定位的城市
	 */
	public String default_city = "";

	/**
	 * 定位失败的默认纬度
	 */
	public double default_latitude;

	/**
	 * 定位失败的默认经度
	 */
	public double default_longitude;

	/**
	 * 所有有门店的城市
	 */
	public String[] all_city;

	/**
	 * 总共有门店的数量
	 */
	public int total_store;

}
