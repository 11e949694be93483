/*
 * Adds to SuperParser a data field holding the shopping cart payload.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class ShoppingcartType extends SuperParser {

	public ShoppingcartData data;

	public ShoppingcartType() {
	}

}
