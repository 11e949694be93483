/*
 * Single store record with Gson-annotated fields for location, banner, hours, phone and overall
 * score.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoresData extends ErrorData implements Serializable {

	@SerializedName("store_id")
	public String store_id;

	@SerializedName("store_name")
	public String store_name;

	@SerializedName("address")
	public String address;

	/**
	 * Coordinates are doubles, so when a key is missing they stay at zero.
	 */
	@SerializedName("longitude")
	public double longitude;

	@SerializedName("latitude")
	public double latitude;

	@SerializedName("banner")
	public String banner;

	@SerializedName("start_time")
	public String start_time;

	@SerializedName("end_time")
	public String end_time;

	@SerializedName("phone")
	public String phone;

	/**
	 * The only unannotated field; it is a long and starts at zero until set.
	 */
	public long request_time;

	@SerializedName("overall_score")
	public String overall_score;

}
