/*
 * Holds the cart item count as text, such as "14".
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class CartcountData extends ErrorData implements Serializable {
	
	/**
	 * "total": "14",//购物车商品总数
	 */
	public String total;
	
}
