/*
 * Adds to SuperParser a data field holding store startup data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class StoreInitType extends SuperParser {

	public StoreInitType() {
	}

	public StoreInitData data;

}
