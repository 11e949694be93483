/*
 * Store record whose ratings, coordinates, opening hours and timestamps are all kept as strings
 * with no initializer.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class Store implements Serializable {

	/**
	 * 门店ID
	 */
	public String id;

	/**
	 * 门店名称
	 */
	public String store_name;

	/**
	 * 平均星级
	 */
	public String overall_score;

	/**
	 * Per-aspect scores beside the overall one, kept as strings like it and null until assigned.
	 */
	public String attitude_score;
	public String quality_score;
	public String efficiency_score;
	public String price_score;

	/**
	 * 门店图片
	 */
	public String banner;

	/**
	 * 门店简介
	 */
	public String store_desc;

	public String beauty_station;

	public String washing_station;

	public String repair_station;

	public String comment_count;

	/**
	 * Coordinates are strings here, unlike the doubles in StoresData and StoreListData.
	 */
	public String longitude;

	public String latitude;

	public String address;

	public String phone;

	public String logo;

	public String manager;

	public String start_time;

	public String end_time;

	/**
	 * 技师介绍
	 */
	public String technican_info;

	public String is_deleted;

	public String created_at;

	public String updated_at;

}
