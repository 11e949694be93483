/*
 * One day of a store's schedule: date, week label, the day's service and booking totals, and its
 * per-period entries.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreDailiesData implements Serializable {

	/**
	 * 日期
	 */
	@SerializedName("date")
	public String date = "";

	/**
	 * 总服务数
	 */
	@SerializedName("service_total_calc")
	public String service_total_calc = "";

	/**
	 * 总预约数
	 */
	@SerializedName("appoint_number_calc")
	public String appoint_number_calc = "";

	/**
	 * 周日文案状态
	 */
	public String week = "";

	/**
	 * Gson fills this list from a camel-case key, unlike the snake-case keys above.
	 */
	@SerializedName("packageStoreDailies")
	public List<StoreDailiesDataList> packageStoreDailies;

}
