package com.jalvano.chebaoapp.model;

/**
 * 新包服务详情页面信息orders包
 *
 *
 */
public class AnnualcardsOrders extends ErrorData {

	/**
	 *             "id": "1",
	 */
	public String id;
	/**
	 *             "order_number": "201706140002",
	 */
	public String order_number;
	/**
	 *             "jekun_store_id": "5",
	 */
	public String jekun_store_id;
	/**
	 *             "jalvano_user_id": "1",
	 */
	public String jalvano_user_id;
	/**
	 *             "jekun_user_car_id": "1",
	 */
	public String jekun_user_car_id;
	/**
	 *             "car_license": 车牌,

	 */
	public String car_license;
	/**
	 *             "package_store_daily_id": "2",
	 */
	public String package_store_daily_id;
	/**
	 *             "package_id": "31",
	 */
	public String package_id;
	/**
	 *             "package_name": "铂加氨高端空调尿素原液套餐",
	 */
	public String package_name;
	/**
	 *             "service_id": "6",
	 */
	public String service_id;
	/**
	 *             "service_money": "2645.00",

	 */
	public String service_money;
	/**
	 *             "service_person": "102806",
	 */
	public String service_person;
	/**
	 *             "total_money": "3208.00",
	 */
	public String total_money = "";
	/**
	 *             "need_pay_amount": 3208,
	 */
	public float need_pay_amount = 0;
	/**
	 *             "start_period": "07:00",
	 */
	public String start_period;
	/**
	 *             "end_period": "09:00",
	 */
	public String end_period;

	/**
	 *             "status_label": "待激活", //状态
	 */
	public String status_label;
	/**
	 *             "is_could_pay": 0, //0：不可付款 1：可付款
	 */
	public int is_could_pay;
	/**
	 *             "created_at": 1497415702,
	 */
	public long created_at;


}
