package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * Returned after cancelling; the timestamps arrive as strings even when the JSON holds numbers.
 */
public class AssistanceCancelData extends ErrorData implements Serializable{
	/**
	 *      "id": "338", // 紧急救援ID
	 */
	public String id;
	/**
	 *      "jekun_user_id": "336", // 茄子用户ID
	 */
	public String jekun_user_id;
	/**
	 *      "content": "被撞", // 简要说明
	 */
	public String content;
	/**
	 *      "jekun_store_id": "338", // 加盟店ID
	 */
	public String jekun_store_id;
	/**
	 *      "jekun_store_staff_id": "338", // 加盟员ID
	 */
	public String jekun_store_staff_id;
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
	 *      "car_license": // 车牌
	 */
	public String car_license;
	/**
	 *      "created_at": //创建时间
	 */
	public String created_at;
	/**
	 *      "updated_at": 1384516411, //修改时间
	 */
	public String updated_at;
	/**
	 *      "is_deleted": "0", // 是否已删除 0:否 1:是
	 */
	public String is_deleted;
}
