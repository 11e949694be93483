/*
 * Pairs the Payment parameters with a pay_method string, empty by default.
 */
package com.jalvano.chebaoapp.model;

public class PrepayPay {
	public Payment payment;
	public String pay_method = "";
}
