/*
 * Payment parameters returned by the server for starting a payment, each mapped from its JSON key
 * by Gson's @SerializedName and all kept as strings. They sit in two groups: appid, partnerid,
 * prepayid, noncestr, timestamp, sign and package, then notify_url, partner, out_trade_no,
 * subject, body, total_fee, seller_id, service, payment_type, _input_charset and sign_type.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付 返回数据
 * 
 * 
 */
public class Payment implements Serializable{
	@SerializedName("appid")
	public String appid;
	@SerializedName("partnerid")
	public String partnerid;
	@SerializedName("prepayid")
	public String prepayid;
	@SerializedName("noncestr")
	public String noncestr;
	@SerializedName("timestamp")
	public String timestamp;
	@SerializedName("sign")
	public String sign;
	/**
	 * The JSON key is package, a Java keyword, so the field is named packagename.
	 */
	@SerializedName("package")
	public String packagename;
	
	@SerializedName("notify_url")
	public String notify_url;
	@SerializedName("partner")
	public String partner;
	@SerializedName("out_trade_no")
	public String out_trade_no;
	@SerializedName("subject")
	public String subject;
	@SerializedName("body")
	public String body;
	@SerializedName("total_fee")
	public String total_fee;
	@SerializedName("seller_id")
	public String seller_id;
	@SerializedName("service")
	public String service;
	@SerializedName("payment_type")
	public String payment_type;
	@SerializedName("_input_charset")
	public String input_charset;
	@SerializedName("sign_type")
	public String sign_type;
}
