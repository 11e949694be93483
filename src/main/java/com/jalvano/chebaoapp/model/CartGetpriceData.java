/*
 * Holds the cart's total price as text, such as "9341.40".
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class CartGetpriceData extends ErrorData implements Serializable{
//	你要选购数量的金额	"total_price": "9341.40",//商品总金额
	
	public String total_price;//总金额
}
