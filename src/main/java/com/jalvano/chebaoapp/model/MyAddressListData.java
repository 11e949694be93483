/*
 * One saved address read with Gson: contact, phone, address and an int default flag, plus
 * province, city and district ids.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyAddressListData extends ErrorData implements Serializable {
	@SerializedName("id")
	public String id;

	@SerializedName("is_default")
	public int is_default;

	@SerializedName("contact")
	public String contact;

	@SerializedName("phone")
	public String phone;

	@SerializedName("address")
	public String address;

	public String area_province_id;
	public String area_city_id;
	public String area_district_id;

	/**
	 * All three area objects use the type AreaProvince, so city and district arrive in the same
	 * shape as the province.
	 */
	public AreaProvince area_province;
	public AreaProvince area_city;
	public AreaProvince area_district;
}
