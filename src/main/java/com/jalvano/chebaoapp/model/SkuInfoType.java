/*
 * Adds to SuperParser a data field holding one SKU summary.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class SkuInfoType  extends SuperParser{

	public SkuInfoType() {
	}
	
	public SkuInfoData data;

}
