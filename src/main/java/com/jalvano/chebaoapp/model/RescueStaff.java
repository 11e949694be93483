/*
 * A rescue staff member with all-string fields; avatar and avatar_url carry the photo from two
 * different sources.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class RescueStaff implements Serializable {

	public String id;
	public String jekun_store_id;
	public String name;
	public String mobile;
	public String avatar;//门户返回
	public String avatar_url;//智库返回
	public String created_at;
	public String updated_at;
	public String content;
	public String is_deleted;

}
