/*
 * One bookable day: string week, date, timestamp and is_valid (empty by default) plus its
 * time_perid slots.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 开始连接购买订单时 选择时间
 * 
 * 
 */
public class OrderSelectTimeData implements Serializable {
	public String week = "";//": "星期日",
	public String date = "";// ": "08/21",
	public String timestamp = "";//: "",
	public String is_valid = "";//": "0",
	public List<TimePerid> time_perid;

}
