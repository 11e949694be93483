/*
 * Full detail of one vehicle tax order: store and user ids, the items paid, amounts, payment
 * state, car identity and licence images, plus store and payment objects. It extends ErrorData and
 * is Serializable. Amounts are kept as strings. Flags such as is_could_pay are ints compared
 * against 1.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehicleTaxesData extends ErrorData implements Serializable {

	/**
	 * These annotated keys equal the field names, so renaming the Java field keeps the Gson JSON
	 * key only for the annotated fields.
	 */
	@SerializedName("id")
	public String id;

	public int jekun_user_car_has_bought_annual_ticket;  //是否给该车交过车船税


	public String order_sn;   // 订单编号


	@SerializedName("jekun_store_id")
	public String jekun_store_id;  // 门店ID


	@SerializedName("jekun_user_id")
	public String jekun_user_id;  // 工单ID(数字)


	/**
	 * Each item holds its own year and a money string, so totalling them against money_total needs
	 * parsing from text first.
	 */
	public List<VehicleTaxesItems> items;  //缴费记录

	public String money_basic;   // 商品金额， 单位-元；


	public String money_total;    // 年费总额  此总额为此订单详情中的items中的money的总和


	public String pay_method;   // 支付方式    1微信 2支付宝 3APPLE


	/**
	 * Any value other than 1, 2 or 3 falls outside the listed states, so code switching on it
	 * needs a default branch.
	 */
	public int pay_status;   // 支付状态    1 未支付 2 支付成功 3 支付失败


	public String origin_fee;

	public String trade_no;//支付流水单号

	public String trade_status;

	public String commission;

	public String jekun_user_car_annual_ticket_year;

	public String jekun_user_car_has_bought_traveltax; //是否给该车交过车船税


	public String jekun_user_car_debut_date;  //// 车辆的初登日期


	public String jekun_user_car_vin;


	public String jekun_user_car_engine_code; //发动机编码


	public String jekun_user_car_license; //车牌号


	public String jekun_user_realname;  // 客户姓名


	public String jekun_user_mobile;  // 客户手机


	public String status_label;


	public String trade_buyer; //付款用户的标识id


	public long created_at;


	public long updated_at;


	public String jekun_user_car_driving_license_duplicate;


	public String jekun_user_car_driving_license_original;


	public String jekun_user_car_id;  //车的id

	public String driving_license_duplicate; //驾驶证扫描件 客户上传，缩略图

	public String driving_license_original_url; //	驾驶证图片原始链接

	public int is_deleted;

	public Store store;

	public String jekun_user_car_traveltax_emission;

	public String jukun_user_car_traveltax_curb_weight;

	public String jekun_user_car_type_traveltax;
	public int is_could_pay;//是否能够去支付    1能 0 不能
	public Payment payment;
	public int is_could_cancel;//是否能够取消订单 1能 0 不能
}
