package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 紧急救援需要的数据
 *
 *
 */
public class AssistancesData extends ErrorData implements Serializable{
	/**
	 *      "id": "34", // 紧急救援ID
	 */
	public String id;
	/**
	 *      "jekun_user_id": "36", // 茄子用户ID
	 */
	public String jekun_user_id;
	/**
	 *      "content": "被撞", // 简要说明
	 */
	public String content;
	/**
	 *      "address": // 地址
	 */
	public String address;
	/**
	 *      "voice": // 语音地址
	 */
	public String voice;
	/**
	 *      "customer_name": // 联系人
	 */
	public String customer_name;
	/**
	 *      "mobile": // 联系人电话
	 */
	public String mobile;
	/**
	 *      "created_at": //创建时间
	 */
	public String created_at;
	/**
	 *      "updated_at": 1384516411, //修改时间
	 */
	public String updated_at;
}
