/*
 * Remote vehicle booking record with plate, store, user, a long creation time, cancel flag, status
 * label and area.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class VehicleRemoteData extends ErrorData implements Serializable {

	/**
	 * Strings here start null; created_at and is_could_cancel start at zero.
	 */
	public String id;

	/**
	 * 车牌号码
	 */
	public String car_license;

	/**
	 * 预约创建时间
	 */
	public long created_at;

	/**
	 * 预约门店名称
	 */
	public String jekun_store_name;

	/**
	 * jekun_user_id
	 */
	public String jekun_user_id;

	/**
	 * 预约人
	 */
	public String username;

	/**
	 * 是否可取消 0不可取消，1可以取消
	 */
	public int is_could_cancel;

	/**
	 * 状态
	 */
	public String status_label;

	public String area;

}
