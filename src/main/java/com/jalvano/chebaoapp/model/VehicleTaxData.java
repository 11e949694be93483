package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 车船税的订单信息
 */
public class VehicleTaxData implements Serializable {

	/**
	 * Gson matches this field by its own name, so renaming it changes which JSON key fills it.
	 */
	public String id;
	/**
	 * The annotation pins the JSON key, so the Java name can change without breaking parsing.
	 */
	@SerializedName("code")
	public String code;
	@SerializedName("name")
	public String name;
	@SerializedName("type")
	public String type;
	/**
	 * Timestamps are read as long; a value beyond long range fails parsing.
	 */
	public long updated_at;
	public long created_at;

	public String order_sn;     //订单编号
	public String jekun_store_id;   //门店id
	public String jekun_user_id;   //工单id
	/**
	 * Left null when the response has no items key, so check before iterating.
	 */
	public List<VehicleTaxesItems> items;
	/**
	 * Amounts are kept as strings; parse them before doing arithmetic.
	 */
	public String money_basic;  //商品金额
	public String money_total;    //年费总额  商品金额+年费总额

	public String pay_method;    //支付方式 1微信2支付宝3APPLE
	/**
	 * Compare against 1, 2 and 3; 0 means the key was absent.
	 */
	public int pay_status;   //支付状态 1 未支付 2 支付成功 3 支付失败

	public String origin_fee;

	public String trade_no;
	public String trade_buyer;  //支付人
	public String trade_status;    //交易状态

	public String commission;  //提成

	public String jekun_user_car_annual_ticket_year;    //最后交费年限
	public String jekun_user_car_has_bought_traveltax; //是否购买过车船税 1购买过  0未购买
	public String jekun_user_car_debut_date;     //初次登记日期

	public String jekun_user_car_id;  //车的id
	public String jekun_user_car_engine_code;  //客户车辆发动机编码
	public String jekun_user_car_vin;  //客户车辆vin码
	public String jekun_user_car_license;   //客户车辆车牌号
	public String jekun_user_car_driving_license_duplicate; //车辆登记证书扫描件
	public String jekun_user_car_type_traveltax;   // 车辆型号
	public String jekun_user_car_traveltax_emission;  //排量 个别特殊车型需要填写
	public String jekun_user_car_traveltax_curb_weight; //整备质量 个别特殊车型需要填写

	public String jekun_user_realname;  //客户联系人
	public String jekun_user_mobile;    //客户联系手机

	/**
	 * Defaults to 0, which reads as cancelled if the key is missing.
	 */
	public int status;   //订单状态0已取消1待支付2已付款3已分配4已出发5已到达6正在处理7待完成8已完成
	public String status_label; //订单状态描述
	@SerializedName("message")
	public String message; //    提示信息

	/**
	 * An int flag here, while other flags in this class are strings.
	 */
	public int is_could_pay;	//	是否能够支付,
	public int is_could_cancel; //	是否能够取消订单
	public String driving_license_duplicate;   //驾驶证扫描件 客户上传，大图
	public String driving_license_original_url;	//	驾驶证图片原始链接
	public String is_deleted;   //是否删除
	public Store store;     //门店信息
}
