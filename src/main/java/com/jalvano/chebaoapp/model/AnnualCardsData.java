package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * 订单数据结构
 */
public class AnnualCardsData{

	/**
	 *             "id": "1",
	 */
	public String id;
	/**
	 *             "order_number": 订单号,
	 */
	public String order_number;
	/**
	 *             "jekun_user_id": "1",
	 */
	public String jekun_user_id;
	/**
	 *             "jekun_user_car_id": "1",
	 */
	public String jekun_user_car_id;
	/**
	 *             "car_license": 车牌,
	 */
	public String car_license;
	/**
	 *             "order_sn": "1000001",
	 */
	public String order_sn;
	/**
	 *             "order_source": 1, //分公司编号
	 */
	public String order_source;
	/**
	 *             "pay_method": 3, //支付方式
	 */
	public String pay_method;
	/**
	 *             "pay_status": 2, //支付状态
	 */
	public String pay_status;
	/**
	 *             "status": "3",//订单状态
	 */
	public String status;
	/**
	 *             "total_money": "1755.00", //订单总额
	 */
	public String total_money;
	/**
	 *             "real_pay": "1200.00", //实际支付
	 */
	public String real_pay;
	/**
	 *             "remark": "",
	 */
	public String remark;
	/**
	 *             "created_at": "1497443886",
	 */
	public String created_at;
	/**
	 *             "updated_at": "1497443886",
	 */
	public String updated_at;
	/**
	 *             "realname": "",
	 */
	public String realname;
	/**
	 *             "mobile": 手机号,
	 */
	public String mobile;
	/**
	 *             "car_type": "null",
	 */
	public String car_type;
	/**
	 *             "trade_buyer": 付款账号,
	 */
	public String trade_buyer;
	/**
	 *             "trade_status": "TRADE_CLOSED",
	 */
	public String trade_status;
	/**
	 *             "trade_no": 交易号,
	 */
	public String trade_no;
	/**
	 *             "start_time": "1497411647",
	 */
	public String start_time;
	/**
	 *             "end_time": "1497411647",
	 */
	public String end_time;
	/**
	 * items: 服务数组
	 */
	public List<AnnualCardsItems> items;

}
