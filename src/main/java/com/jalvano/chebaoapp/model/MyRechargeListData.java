/*
 * One recharge record; created_at is a long while money is a String, so totals need parsing.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class MyRechargeListData implements Serializable{

	   public String id;//	充值记录id
	   public String jekun_user_id;
	   public long created_at;//	充值时间
	   public String money;//	充值金额
	   public String order_id;//	订单号
	   public String pay_method;
}
