/*
 * Add-to-cart response wrapper whose data field is an AddToCartData result.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AddToCartType extends SuperParser {
	public AddToCartData data;

}
