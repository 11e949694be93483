/*
 * Login result read with Gson, where each @SerializedName maps a JSON key such as "id" or
 * "username" onto a field with a different name.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginData extends ErrorData implements Serializable {
	@SerializedName("id")
	public String user_id;

	@SerializedName("username")
	public String user_name;

	@SerializedName("access_id")
	public String access_id;
	
	@SerializedName("access_key")
	public String access_key;
	
	@SerializedName("nickname")
	public String nick_name;
	
	@SerializedName("level")
	public String level;   //用户级别：0：商家，1：员工，2：游客
	
	@SerializedName("mobile")
	public String mobile;
	
	@SerializedName("account_balance")
	public String account_balance;
	
	@SerializedName("realname")
	public String realname;
	
	@SerializedName("avatar")
	public String avatar;
	
	/**
	 * timestamp is a primitive long, so it can never be null; if unset it stays 0.
	 */
	@SerializedName("timestamp")
	public long timestamp;

}
