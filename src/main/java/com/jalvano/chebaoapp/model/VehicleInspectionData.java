/*
 * Vehicle inspection request record with car, owner and store ids, document images, registration
 * details, a progress label, a cancel flag and the inspecting store.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * is_could_cancel is a string here but an int in VehicleRemoteData, so this type compares the same
 * 0/1 flag as text.
 */
public class VehicleInspectionData extends ErrorData implements Serializable {

	/**
	 * Every field here is a string or object with no initializer, so each stays null until
	 * assigned.
	 */
	public String id;

	public String jekun_user_car_id;

	public String jekun_user_id;

	public String jekun_store_id;

	public String jekun_user_car_license;
	
	public String jekun_user_car_type_examine;

	public String jekun_user_car_driving_license_original;

	public String identity_card;

	/**
	 * 措施进度
	 */
	public String status_label;

	public String jekun_user_car_id_card_front;

	public String jekun_user_car_org_code_page;

	public String created_at;

	public String updated_at;

	public String jekun_user_realname;

	public String jekun_user_mobile;

	/** 是否可取消0不可取消，1可取消 **/
	public String is_could_cancel;

	/** 保险公司原件 **/
	public String drive_type;

	/** 车辆属性 **/
	public String property;

	/** 组织机构代码页拍照 **/
	public String organization_structure;

	/** 车牌照片 **/
	public String jekun_user_car_license_category;

	/** 发动机号 **/
	public String jekun_user_car_engine_code;

	/** 初次登记日期 **/
	public String jekun_user_car_debut_date;

	/** 上年度验车流水号 **/
	public String jekun_user_car_annual_proxy_serial_no;

	/**
	 * store 验车门店
	 * */

	public Store store;

}
