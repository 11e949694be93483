package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.utils.ArithUtil;

import java.io.Serializable;

/**
 * Goods line within a maintenance project, with quantity bounds.
 */
public class MaintainGoodsItems implements Serializable {
	public String goods_id = "";
	public String goods_name = "";
	public float price = 0;  //单个项目物品的合计金额
	public float labor_fee = 0;  //工时费
	public float add_labor_fee = 0; 	//新增工时费
	public int default_number;
	public int max_number;     //可修改的最大数量
	public int min_number = 0;  //可修改的最小数量
	public String service_id = "";

	public int interval_number;
	
	public String image = "";
	/**
	 * Total is quantity times unit price, for example 2 at 35.5 gives 71.0.
	 */
	public float getTotalprice() {
		return ArithUtil.mul(default_number,price);
	}
	public String not_match_tips = "";
	public String project_id ="";
	public String goods_sku_id = "";
	public String page_url = "";
	public String category_property_item_id = "";
	
	/**
	 * The first unit costs labor_fee and each extra unit adds add_labor_fee: 3 units at 50 base
	 * and 20 extra give 50 + 2 * 20 = 90. With a quantity of 0 the fee is 0.
	 */
	public float getLaborFee() {
		if (default_number <= 0) return 0;
		float result = labor_fee;
		int add = default_number -1;
		result = ArithUtil.add(result, ArithUtil.mul(add,add_labor_fee));
		return result;
	}
}
