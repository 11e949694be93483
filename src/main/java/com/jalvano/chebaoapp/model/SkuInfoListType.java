/*
 * Adds to SuperParser a data field holding a list of SKU info entries.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class SkuInfoListType  extends SuperParser {

	public SkuInfoListType() {

	}


	public List<SkuInfoListData> data;

}
