package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * Badge counts default to 0 when missing.
 */
public class BadgeData implements Serializable {

	/**
	 * 代金券
	 */
	public int coupon;

	/**
	 * 总数	Num	总数（flow_order,red_packet,lk_credit）
	 */
	public int main;

	/**
	 * 红包	Num
	 */
	public int red_packet;

}
