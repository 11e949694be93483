package com.jalvano.chebaoapp.model;

import java.util.List;

public class OrderTimeData {

	public String day= "";//*	字段: 选择天数的标识   一般为周一到周日
	public String day_tag = "";//*	字段: 表示周几的字符串
	public String week_day = "";//*	字段: 表示第几天
	public List<OrderTimeItems> items;
	/**
	 * 1 means today, any other value means not today.
	 */
	public int is_today;//*	字段: 是否是今天 1表示是
	public int status;//*	字段: 状态 1表示可选择 0表示不可选择
	public long timestamp; //时间
}
