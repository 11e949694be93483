/*
 * Recharge result pairing the recharge record with its Payment parameters, each read from its own
 * JSON key.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RechargeData extends ErrorData implements Serializable{
	
	@SerializedName("recharge")
	public Recharge recharge;
	@SerializedName("payment")
	public Payment payment;
}
