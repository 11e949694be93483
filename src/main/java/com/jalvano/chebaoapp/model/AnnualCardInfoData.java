/*
 * Price summary extending ErrorData; the single constructor overwrites the default min_amount of
 * 0.
 */
package com.jalvano.chebaoapp.model;

public class AnnualCardInfoData extends ErrorData{
	
	/**
	 * 最低价，（在第一个套餐包的基础价格上选中第一项服务的数量的价格）
	 */
	public float min_amount = 0;
	
	/**
	 * 0：还有地址 1：没有可购买地址
	 */
	public String has_sold_num;
	
	public AnnualCardInfoData(float min_amount){
		this.min_amount = min_amount;
	}

}
