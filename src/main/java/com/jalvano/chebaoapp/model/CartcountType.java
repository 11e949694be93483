/*
 * Extends SuperParser with a data field carrying the cart item count.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CartcountType extends SuperParser {
	public CartcountData data;
}
