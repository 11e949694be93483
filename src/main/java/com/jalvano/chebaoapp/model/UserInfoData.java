/*
 * User profile record with identity, contact details, avatar, level, coupon count and money
 * amounts. account_balance is a float, while the red packet, recharge and account amounts are
 * strings, so the two kinds are read differently.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Annotated fields start null or zero when their keys are absent; the unannotated ones after
 * vip_level start empty or zero, and insurance_return_cash_valid starts null.
 */
public class UserInfoData extends ErrorData implements Serializable {

	/**
	 * 用户id
	 */
	@SerializedName("id")
	public String id;

	/**
	 * 用户名
	 */
	@SerializedName("username")
	public String username;

	/**
	 * 用户身份
	 */
	@SerializedName("level")
	public int level;

	/**
	 * 真实姓名
	 */
	@SerializedName("realname")
	public String realname;

	/**
	 * 手机号码
	 */
	@SerializedName("mobile")
	public String mobile;

	/**
	 * 昵称
	 */
	@SerializedName("nickname")
	public String nickname;

	/**
	 * 头像
	 */
	@SerializedName("avatar")
	public String avatar;

	/**
	 * 创建时间
	 */
	@SerializedName("created_at")
	public String created_at;

	/**
	 * 身份证号
	 */
	@SerializedName("card_no")
	public String card_no;

	/**
	 * insurance_return_cash_valid
	 */
	public String insurance_return_cash_valid;

	/**
	 * KC值
	 */
	@SerializedName("account_balance")
	public float account_balance;

	/**
	 * 车邦vip
	 */
	@SerializedName("vip_level")
	public String vip_level;

	/**
	 * 财商等级
	 */
	public String erp_level_name = "";

	/**
	 * 优惠券个数
	 */
	public int coupon_num = 0;

	/**
	 * jekun_user_id
	 */
	public String jekun_user_id = "";

	/**
	 * 红包金额
	 */
	public String red_packet_amount = "";

	/**
	 * 红包使用金额
	 */
	public String red_packet_used_amount = "";

	/**
	 * 充值金额
	 */
	public String recharge_amount = "";

	/**
	 * 账户金额
	 */
	public String amount = "";

	/**
	 * Explicit no-argument constructor, which keeps the field initializers in effect when Gson
	 * builds the object.
	 */
	public UserInfoData() {
	}

}
