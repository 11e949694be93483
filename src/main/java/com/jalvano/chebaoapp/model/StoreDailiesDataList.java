/*
 * One period within a store day: id, start and end, booking count and service total, all strings
 * starting empty; each Gson annotation names the key the field already has.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreDailiesDataList implements Serializable {

	/**
	 * 套餐服务ID
	 */
	@SerializedName("id")
	public String id = "";

	/**
	 * 营业开始时间
	 */
	@SerializedName("start_period")
	public String start_period = "";

	/**
	 * 营业结束时间
	 */
	@SerializedName("end_period")
	public String end_period = "";

	/**
	 * 预约数
	 */
	@SerializedName("appoint_number")
	public String appoint_number = "";

	/**
	 * 服务数量
	 */
	@SerializedName("service_total")
	public String service_total = "";

}
