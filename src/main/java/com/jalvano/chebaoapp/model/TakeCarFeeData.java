/*
 * Carries one fee value as a string read from the JSON key fee.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TakeCarFeeData extends ErrorData implements Serializable {

	@SerializedName("fee")
	public String fee;

}
