package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息列表
 * 
 * 
 */

public class OrderListData extends ErrorData implements Serializable{
	/**
	 * Mall orders and car-care orders both use id; it is the value passed to the server to open an
	 * order.
	 */
	public String id; // 商城订单id，车保订单id；接口用这个传递需要查看的订单。
	public String number;// 车保订单号（订单详情查询需要）
	public String order_number;//车保订单id
	public String note;// 服务订单备注保存备注用的id，电话咨评冲团时 无此字段
	public String goods_id;  //商品id     电话咨评冲团会用到
	public String goods_sku_id;  //商品sku id 电话咨评和充团都会用到
	public String sku_id;//*	字段: 商品sku id
	public String sku_name;
	public String goods_sku_name;//*	字段: sku名称
	/**
	 * Money in this class mixes float fields and String fields; the String ones need parsing
	 * before any arithmetic.
	 */
	public float total_money = 0f;
	public String goods_name;//*	字段: 商品名称
	public String goods_thumbnail;//*	字段: 商品缩略图
	public String goods_money;
	public long updated_at;
	/**
	 * Defaults to an empty string, so parsing it to a number fails when the server leaves it out.
	 */
	public String real_pay = "";// 实际付款 (使用红包的订单，需要计算实际付款)
	public String real_pay_amount = "";// 购买金额
	public String goods_fee;// 商品价格
	public String package_fee;// 套餐费用
	public String labor_fee;// 工时费
	public int is_need_labor_fee; //0无工时费用 1有工时费用
	public String ship_info;// 配送信息
	public String ship_price;// 运费
	public String need_pay_amount = "";// 应付金额
	/**
	 * Float amount, separate from the string need_pay_amount above; the two may differ in format.
	 */
	public float need_pay_price = 0f;//需要支付的价格
	public String store_name;//保养门店
	public InfomationDetailData lottery_log;
	public float full_reduction_price;//满减
	public float instant_reduction_price;//立减
	public int is_on_line_pay; //	是否有可线上支付价格，1表示有，0表示没有
	public String phone = "";
	public long created_at;//下单时间
	/**
	 * Stays 0 until payment succeeds, so 0 means not yet paid.
	 */
	public long finish_payment_at = 0;//支付成功时间
	public String status_label; // 状态
	public String address = "";// 车主地址
	public String car_logo = "";// 品牌logo
	public String car_brand_logo = "";//车品牌logo名字
	public String car_license;//车牌号
	public String contact = "";//联系人
	public int count;
	public int is_could_cancel;// 是否可以取消 1，0
	public int is_could_pay = 0; // 是否可以立即支付 1，0
	public int is_could_start_pay;//*	字段: 是否可以开始支付 1，0  是否显示支付按钮
	/**
	 * String flag unlike the other int is_could_* flags; compare against "1".
	 */
	public String is_could_change_apply_time = ""; // 是否可以改期 1，0
	public String time_period;// 服务时间段
	public int is_could_ship_take; // 确认收货
	
	public String package_id; //套餐id
	public String package_name;
	public String package_pic;
	public String package_store_daily_id;
	public String take_car_phone;
	public String take_car_contact;
	public String take_car_fee;
	public String take_car_staff_id;
	public int is_take_car;  //是否需要接车  1需要接车
	public boolean is_store_receipt; //是否到店付款
	public String take_car_address;//接车地址
	public AnnualCardOrder sub; // 黄金年卡特有节点
	public String week;// 服务日期
	/**
	 * Defaults to -1, which no list index can take, so it works as a "no position" marker.
	 */
	public int position = -1;
	public List<CheckStatusList> is_check_status_list;//待出行车检的数据
	public String start_period;//黄金年卡开始时间
	public String end_period;//黄金年卡结束时间
	public String thumb_url;
	public String package_date;
	public String is_deleted;
	public String service_id;
	
	public int stock;//库存
	public String attach_label = "";//标签
	public String vendor_id = "";
	public String order_msg = "";//提示消息
	public Extension extension;
	
	public int is_have_comment;//是否评价
	public long subscribe_time;//预约时间
	public int is_freight; //当为1显示已经安排配送，为0显示已收货
	public String service_name;//服务名称
	public String service_money;//*	字段: 服务费用
	public String service_person;//*	字段: 服务人员

	public String service_type;//*	字段: 服务类型  1表示维修，2保养
	public int is_could_create_comment;//*	字段: 是否可以创建评论 1表示 可以
	public String jekun_user_mobile;//*	字段: 智库客户手机号码
	public String jekun_store_name;//*	字段: 门店名称
	public String jekun_store_address;//*	字段: 门店地址
	public double jekun_store_latitude;//*	字段: 门店纬度
	public double jekun_store_longitude;//*	字段: 门店经度
	public String jekun_store_id;//*	字段: 门店id
	
	public String jekun_user_realname;//*	字段: 用户真实姓名
	public String jekun_user_id;//*	字段: 智库客户id
	public String jekun_user_car_id;//*	字段: 客户汽车id
	public JekunStoreStaff takeCarStaff;//*	字段: 接车员工
	
	public OrderListStore store;
	public List<GoodsBasicData> goods;
	public long package_time_begin;
	public long package_time_end;
	public String pay_method;
	public String pay_method_label;
	public String promotion_price = "";
	
	/**
	 * Discount amounts default to 0, so a missing node adds nothing to any sum.
	 */
	public float preferential_price = 0f;//优惠价
	public float coupon_price = 0f;//优惠券金额
	public float red_packet_price = 0f;//红包金额
	public float coupon_amount = 0f;//优惠券面额
	public float red_packet_amount = 0f;//红包面额
	public float recharge_amount = 0f;
	public float insurance_return_cash_amount = 0f;

	/**
	 * Inner class with empty-string defaults, so name and id are never null after construction.
	 */
	public class OrderListStore implements Serializable {
		public String id = "";
		public String name = "";
	}

}
