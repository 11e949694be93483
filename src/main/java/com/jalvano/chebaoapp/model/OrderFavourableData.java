/*
 * Discount options for an order: has_coupon ("1" with a discount, "0" without), the coupon and red
 * packet, plus recharge and insurance cash-back totals.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 订单优惠信息
 * 
 *
 */
public class OrderFavourableData extends ErrorData implements Serializable{
	public String has_coupon;//是否有优惠券  1 表示有优惠，0 表示没有优惠
	public CouponListData coupon;//凭证 
	public Redpackets red_packet;//红包

	public RechargeAmount recharge_amount = null;
	public InsuranceReturnCashAmount insurance_return_cash_amount;

	public class RechargeAmount {
		public float total = 0f;
	}
	public class InsuranceReturnCashAmount {
		public String total;
	}
}
