package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新包服务分类订单实体
 *
 */
public class AnnualCardOrder implements Serializable{
	/**
	 *         "id":年卡id

	 */
	public String id = "";
	/**
	 *         "type_label":类型标签

	 */
	public String type_label = "";
	/**
	 *         "valid_period":有效期

	 */
	public String valid_period = "";
	/**
	 *         "labor_fee_amount":工时费合计

	 */
	public float labor_fee_amount = 0;
	/**
	 *        items:年卡项列表
	 */
	public List<AnnualcardListItems> items;

}
