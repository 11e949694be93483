/*
 * Holds the selected cart ids with original, payable and discount prices; in the sample values,
 * 3589.50 minus 255.00 gives 3334.50.
 */
package com.jalvano.chebaoapp.model;

public class CartsGetPriceData extends ErrorData {
	public String ids = "";
	//    "summation_price": "3589.50",//为文化原价总和 送到数据库之前要转换成分（文化乘以100）
	public float summation_price;
	//    "total_price":"3334.50"//为实际支付价格 送到数据库之前要转换成分（文化乘以100）
	public float total_price;
	/**
	 *  "preferential_price": "255.00"（优惠价格）
	 */
	public float preferential_price;
}
