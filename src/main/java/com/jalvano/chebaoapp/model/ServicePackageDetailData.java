/*
 * Detail record for one service package; every field is a string with no initializer, so each
 * stays null until assigned.
 */
package com.jalvano.chebaoapp.model;

public class ServicePackageDetailData {

	public String id;

	public String can_appointed;

	public String create_at;

	public String is_deleted;

	public String jekun_category_id;

	public String member_price;

	public String nonmember_price;

	public String package_desc;
	
	public String package_name;

	public String updated_at;

}
