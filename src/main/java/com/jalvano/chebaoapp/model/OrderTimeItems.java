package com.jalvano.chebaoapp.model;

public class OrderTimeItems {

	public long start_time;//*	字段: 时间表示 07:00
	public long end_time;//*	字段: 时间表示 07:00
	/**
	 * Note the reverse sense here: 0 means selectable and 1 means blocked, unlike
	 * OrderTimeData.status.
	 */
	public int status;//*	字段: 时间点的状态， 0可选择 1禁止选择

}
