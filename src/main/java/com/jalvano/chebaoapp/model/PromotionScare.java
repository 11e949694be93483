package com.jalvano.chebaoapp.model;

public class PromotionScare {
	public String scare_name = "";//活动名称
	public String description = "";//活动描述
	/**
	 * Holds time, start_time and end_time as longs; all stay 0 when they are absent.
	 */
	public long time ;//时间区间
	public long start_time ;//开始时间
	public long end_time ;//结束时间

}
