package com.jalvano.chebaoapp.model;

/**
 * 救援创建
 * 
 * 
 */
public class RescueCreateData extends ErrorData {
	/**
	 * All ids default to an empty string, so an empty id means the server did not send one.
	 */
	public String rescue_id = ""; // *	字段: 救援id
	public String jekun_user_id = ""; // *	字段: 智库用户id
	public String jekun_store_id = ""; // *	字段: 门店id
	public String jekun_store_staff_id = ""; // *	字段: 门店救援员工id
}
