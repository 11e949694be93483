package com.jalvano.chebaoapp.model;

public class OrderTimeConfigData extends ErrorData {
	
	/**
	 * Float with a default of 0; code that divides by it must check for zero.
	 */
	public float time_interval = 0f;
	public String tips = "";//提示
	/**
	 * May be null when the server sends no rest periods.
	 */
	public String rest_time[];
	public long store_start_time ;//开始时间 (门店)
	public long store_end_time ;//结束时间 (门店)
	public long valid_day_start ;//周期开始时间,7天预约  30天预约
	public long valid_day_end ;//周期结束时间,7天预约  30天预约
	public long default_time = 0;//订单默认时间
	/**
	 * Given in seconds, so it needs scaling before being added to millisecond times.
	 */
	public long consume_time; //	预计完成保养的消耗时间秒数
	
}
