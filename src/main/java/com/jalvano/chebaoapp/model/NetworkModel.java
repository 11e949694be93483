/*
 * Gson maps the name, message, code, status and type keys to strings defaulting to "", and success
 * to a boolean that starts false, so a response without that key reads as unsuccessful.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用于接含有根节点字段的数据model
 */
public class NetworkModel implements Serializable {

	@SerializedName("name")
	public String name= "";

	@SerializedName("message")
	public String message= "";

	@SerializedName("code")
	public String code= "";

	@SerializedName("status")
	public String status= "";

	@SerializedName("type")
	public String type= "";

	@SerializedName("success")
	public boolean success=false;
	
}
