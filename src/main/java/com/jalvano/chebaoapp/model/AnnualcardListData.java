package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Groups one car's cards; valid_end_at is the latest expiry across items, in epoch seconds.
 */
public class AnnualcardListData implements Serializable {
	/**
	 * "car_license": //车牌
	 */
	public String car_license = "";
	/**
	 * "car_logo_url": //车标
	 */
	public String car_logo_url = "";
	/**
	 * "jekun_user_car_id": "751", //绑定的车id
	 */
	public String jekun_user_car_id = "";
	/**
	 * "valid_end_at": "1817751732" //最大的有效期
	 */
	public long valid_end_at = 0;
	/**
	 * "vendorId": //加密字段
	 */
	public String vendorId = "";
	/**
	 * items: 年卡章子数组
	 */
	public List<AnnualcardListItems> items;


	
}
