/*
 * Pairs the SuperParser base with one GoodsCanBuyNumberData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class GoodsCanBuyNumberType extends SuperParser {

	public GoodsCanBuyNumberData data;

}
