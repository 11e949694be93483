/*
 * One year's payment line inside a vehicle tax order, with money and late_money kept as strings.
 * The empty constructor sets nothing.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 车船税items的数据结构
 */
public class VehicleTaxesItems implements Serializable {
	public String id;
	public String vehicle_tax_id; //车船税id
	public String vehicle_ticket_id; //哪个门店的年票id
	public String year; //购买哪年的年票
	public String money; //缴费金额 单位-元
	public String late_money; //滞纳金
	public long created_at;
	public long updated_at;
	public int is_deleted;
	public VehicleTaxesItems() {
	}

}
