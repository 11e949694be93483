package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens; status is a string code from 0 to 2.
 */
public class AnnualCard implements Serializable{
	/**
	 * id": "2049", //年卡章子的id，绑定车时


	 */
	public String id = "";
	/**
	 * annual_card_id": "29", //年卡ID
	 */
	public String annual_card_id = "";
	/**
	 * status": "1", // 年卡状态（0: 未激活 1：使用中 2：过期 ）

	 */
	public String status = "";
	/**
	 * end_time": "1500134399"
	 */
	public String end_time = "";


}
