/*
 * A service package order as the server returns it, mostly as strings: ids of order, store, user,
 * car and package, service period and time bounds, member and non-member prices, and car pick-up
 * details. Only is_vip_privilege, is_vip_special and can_appointed are ints, with 1 meaning yes
 * for the VIP flags; services nests a ServiceListItems.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class PackageOrderData implements Serializable{
	public String id;
	public String order_number;
	public String jekun_store_id;
	public String start_time;
	public String end_time;
	public String jekun_user_id;

	public String package_id;
	public String car_license;
	public String time_interval; //服务间隔
	public String start_period;
	public String end_period;
	public String service_person;
	public String nonmember_price;
	public String member_price;
	/**
	 * Kept as a string here, unlike the int is_take_car in OrderListData, so compare it as text.
	 */
	public String is_take_car;
	public String take_car_phone;
	public String take_car_contact;
	public String take_car_address;
	public String take_car_fee;
	public String jekun_user_car_id;
	public String jekun_category_id;
	public String desc_url;
	public String package_desc;

	public String is_deleted;
	public String updated_at;
	public String created_at;
	public String status;
	public String image;//列表页
	public String thumb_url;
	public String package_store_daily_id;
	public String service_id;
	public String is_need_check_times;
	public String is_can_take_car;

	public int is_vip_privilege;//是否是vip专享服务 1表示是
	public int is_vip_special;//是否是vip专属商品 1表示是

	public String package_name;//对应的套餐名
	public String per_time_number;
	public String message;
    public int can_appointed;

	public boolean isAppoint;
	public boolean isCommandtitle;
   public ServiceListItems services;
	

}
