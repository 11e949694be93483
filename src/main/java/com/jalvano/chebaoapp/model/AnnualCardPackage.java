/*
 * Serializable annual-card package inside an AnnualCardCategoriesData list, carrying most server
 * fields as strings and the two prices as floats. The JSON key "value" fills user_select_number,
 * the chosen quantity as text. getTotalprice, getNomemberPrice and savePrice parse that quantity
 * the same way, treating null or empty as 0, then pass it with a price to ArithUtil.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;
import com.jalvano.chebaoapp.utils.ArithUtil;

import java.io.Serializable;

/**
 * 新包服务分类的套餐包
 */
public class AnnualCardPackage implements Serializable{
	/**
	 *             "id": 年卡套餐包id
	 */
	public String id;
	/**
	 *             "package_name": "东风日产",
	 */
	public String package_name;
	/**
	 *             "image": 图片地址
	 */
	public String image;
	/**
	 *             "desc_url": 描述页地址
	 */
	public String desc_url;
	/**
	 *             "service_id": "15",
	 */
	public String service_id;
	/**
	 *             "jekun_category_id": "0",
	 */
	public String jekun_category_id;
	/**
	 *             "sort_order": "255",
	 */
	public String sort_order;
	/**
	 *             "is_deleted": "0",
	 */
	public String is_deleted;
	/**
	 *             "created_at": 1499830731,
	 */
	public String created_at;
	/**
	 *             "updated_at": 1499830731,
	 */
	public String updated_at;
	/**
	 *             "keyword": "",
	 */
	public String keyword;
	/**
	 *             "thumb_url": 缩略图地址

	 */
	public String thumb_url;
	/**
	 *             "is_on_sale": "0",
	 */
	public String is_on_sale;
	/**
	 *             "start_time": "0",
	 */
	public String start_time;
	/**
	 *             "end_time": "0",
	 */
	public String end_time;
	/**
	 *             "is_can_take_car": "0",
	 */
	public String is_can_take_car;
	/**
	 *             "type": "2", //固定值
	 */
	public String type;
	/**
	 *             "is_need_check_times": "0",
	 */
	public String is_need_check_times;
	/**
	 *             "per_time_number": "0",
	 */
	public String per_time_number;
	/**
	 *             "time_interval": "0",
	 */
	public String time_interval;
	/**
	 *             "can_appointed": "2",
	 */
	public String  can_appointed;
	/**
	 *             "member_price": 1260, //茄子单元 自然单元已转换
	 */
	public float member_price;
	/**
	 *             "nonmember_price": 1680, //茄子单元 自然单元已转换
	 */
	public float nonmember_price;
	/**
	 *             "value": "3" //（用户选择进入页面） 已选值

	 */
	@SerializedName(value="value")
	public String user_select_number;

	/**
	 * Float.valueOf turns text such as "3" into 3.0, and a non-numeric string throws
	 * NumberFormatException; null or empty leaves the count at 0. The count and member_price then
	 * go to ArithUtil.mul.
	 */
	public float getTotalprice(){
		float n = 0;
		if(user_select_number!=null&&!user_select_number.equals(""))
		n = Float.valueOf(user_select_number);
		return ArithUtil.mul(n, member_price);
	}

	/**
	 * Parses the quantity as getTotalprice does, but passes nonmember_price to ArithUtil.mul.
	 */
	public float getNomemberPrice(){
		float n = 0;
		if(user_select_number!=null&&!user_select_number.equals(""))
			n = Float.valueOf(user_select_number);
		return ArithUtil.mul(n, nonmember_price);
	}

	/**
	 * Builds the member and non-member totals as the two methods above do, then calls
	 * ArithUtil.sub with the non-member total first. For a quantity of "3", a member price of 1260
	 * and a non-member price of 1680, the call is sub(mul(3, 1680), mul(3, 1260)).
	 */
	public float savePrice(){
		float n = 0;
		if(user_select_number!=null&&!user_select_number.equals(""))
			n = Float.valueOf(user_select_number);
		float m = ArithUtil.mul(n, member_price);
		float nm = ArithUtil.mul(n, nonmember_price);
		return ArithUtil.sub(nm, m);
	}


	/**
	 * 是否是标题(服务)
	 */
	public boolean isCommandtitle;
	/**
	 *如果为true，表示为主动选择的项目，否则属于推荐；
	 */
	public boolean isAppoint;
	public int min;


}
