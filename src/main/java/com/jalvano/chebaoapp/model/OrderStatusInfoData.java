package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 订单信息列表 各个状态的数量
 * 
 * 
 */

public class OrderStatusInfoData implements Serializable{
	public int count;//个数
	/**
	 * Status is a string code and both "-1" and "0" mean awaiting payment, so both must be
	 * handled.
	 */
	public String status;// *	字段: 订单状态 "-1":待支付  "1": "预约成功待收货", "2": "已完成待评价", "3": "已完成已评价", "4": "已取消"，"0":待付款
	public String label;  //label
}
