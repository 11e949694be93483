/*
 * Extends SuperParser with a data field carrying the computed cart total price.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CartGetpriceType extends SuperParser{
	public CartGetpriceData data;
	/**
	"data": {
        "total_price": "9341.40"//商品总金额
    }
	 */
}
