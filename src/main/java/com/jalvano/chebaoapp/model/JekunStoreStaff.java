/*
 * One store staff member as serializable strings; created_at and updated_at are Strings here,
 * whereas InsuranceOrderData stores them as longs.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class JekunStoreStaff implements Serializable {

	public String id;
	public String name;
	public String mobile;
	public String sort_order;
	public String jekun_store_id;
	public String avatar;
	public String avatar_url;
	public String content;
	public String created_at;
	public String updated_at;
	public String is_deleted;
}
