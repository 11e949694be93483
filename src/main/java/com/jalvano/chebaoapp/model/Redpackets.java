package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 订单红包
 * 
 * 
 */
public class Redpackets implements Serializable {
	public String id; // ---	字段: 红包表id
	/**
	 * total is a float but left_value is a string, so parse before comparing them.
	 */
	public float total = 0f; // 红包 总金额
	public String left_value = ""; // 剩余红包金额
	public String name = ""; // 红包名称
	public String source_label = ""; // 来源说明
	public String area_label = ""; // 作用域说明
	public String status = ""; // 红包状态
	public String valid_end_text = ""; // 当红包被选择时，提示的文字
	public long created_at; //	字段: 红包生成时间
	/**
	 * valid_end, valid_start and created_at are longs and stay 0 when absent.
	 */
	public long valid_end; //	字段: 红包过期时间
	public long valid_start; //	字段: 红包生效时间
	public String dynamic_tip = ""; //	字段: 动态提示
}
