/*
 * Add-car result extending ErrorData, with id bound explicitly to the JSON key "id".
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddNewCarData extends ErrorData implements Serializable {

	@SerializedName(value = "id")
	public String id;// 返回新车辆的ID
}
