/*
 * Extends SuperParser with a data field carrying the selected items' price breakdown.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CartsGetPriceType extends SuperParser {
	public CartsGetPriceData data;
}
