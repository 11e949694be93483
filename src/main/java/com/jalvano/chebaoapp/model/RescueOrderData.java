package com.jalvano.chebaoapp.model;

public class RescueOrderData extends ErrorData {

	public String rescue_id = ""; // *	字段: 救援id
	public String jekun_user_id = ""; // * 字段: 智库用户id
	public long created_at; // *	字段: 创建时间
	public String jekun_store_staff_id = ""; // *	字段: 门店救援员工id
	public String staff_name = ""; // *	字段: 救援员工姓名
	public String staff_mobile = ""; // *	字段: 救援员工电话
	public String staff_avatar = ""; // *	字段: 救援员工头像
	public String staff_job_number = ""; // *	字段: 救援员工工号
	public String customer_name = ""; // *	字段: 客户姓名
	public String customer_mobile = ""; // *	字段: 客户手机号
	public String car_license = ""; // *	字段: 车牌号
	public String car_brand_name = ""; // *	字段: 汽车品牌
	public String car_model_name = ""; // *	字段: 汽车车型
	public String content = ""; // *	字段: 救援内容
	public String logo = ""; // *	字段: 汽车logo
	/**
	 * Staff position as doubles; 0 when missing, so check before placing it on a map.
	 */
	public double staff_latitude; // *	字段: 员工的纬度
	public double staff_longitude; // *	字段: 员工的经度
	public String status_label = "";
}
