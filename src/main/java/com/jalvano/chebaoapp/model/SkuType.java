/*
 * Adds to SuperParser a data field holding one full SKU record.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class SkuType extends SuperParser {

	public SkuType() {
	}
	
	public SkuData data;

}
