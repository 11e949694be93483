/*
 * Serializable record of one service package, holding prices, booking times, category, sale flags
 * and activity links, mostly as strings.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class ServicePackageData implements Serializable {

	/**
	 * Every string field starts as an empty string rather than null, so reading one before it is
	 * assigned gives empty text.
	 */
	public String id = "";

	public String service_id = "";

	public String package_name = "";

	public String member_price = "";

	public String nonmember_price = "";

	public String desc_url = "";

	public String can_appointed = "";

	public String created_at = "";

	public String end_time = "";

	public String image = "";

	public String is_deleted = "";

	public String jekun_category_id = "";

	public String per_time_number = "";

	public String start_time = "";

	public String time_interval = "";

	public String updated_at = "";

	/**
	 * Starts true, while every string field starts empty and the two int flags start at zero.
	 */
	public boolean isAppoint = true;

	/**
	 * Has no initializer, so it starts false.
	 */
	public boolean isCommandtitle;

	public int is_vip_special;

	public int is_vip_privilege;

	public String type = "";

	public String name = "";

	public String min = "";
	
	public String keyword = "";
	
	public String is_on_sale = "";

	public String sort_order = "";
	
	public String is_can_take_car = "";
	
	public String is_need_check_times = "";
	
	public String thumb_url = "";
	
	public String sale_base = "";
	
	public String activity_package_id = "";//活动Id
	
	public String activity_id = "";
	
	// 活动
	public String activity_types = "";//活动类型
	
	
	
}
