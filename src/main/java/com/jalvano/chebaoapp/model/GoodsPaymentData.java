/*
 * Extends ErrorData with a goods order and its payment: order and trade identifiers, trade buyer
 * and status, goods, SKU and store names, money and fee strings, user and car details, pay status
 * and method, real_pay, service person, booking time, permission flags and a nested Payment. Most
 * values are strings. order_source, is_need_labor_fee and the is_could and is_have flags are ints,
 * while is_deleted is a string.
 */
package com.jalvano.chebaoapp.model;

public class GoodsPaymentData extends ErrorData {

	public String id;
	public String order_sn;
	public String order_number;
    public String trade_no;
    public String trade_buyer;
    public String trade_status;
	public String goods_id;
    public String goods_sku_id;
    public String jekun_store_id;
    public String goods_name;
    public String goods_sku_name;
    public String jekun_store_name;
    public String goods_money;
    public String created_at;
    public String updated_at;
    public String jekun_user_id;
    public String jekun_user_mobile;
    public String jekun_user_realname;
    public String is_deleted;
    public String jekun_user_car_id;
    public String goods_fee;
    public int order_source;
    public String pay_status;
    public String pay_method;
	public String goods_thumbnail;
	public String car_license;
	public String status_label;
	public String number;
	public int is_need_labor_fee;
	public String labor_fee;
	public String real_pay;
	public int is_could_start_pay;
	public int is_could_cancel;
	public int is_could_created_comment;
	public String service_person;
	public int is_have_comment;
	public String subscribe_time;
	public Payment payment;

}
