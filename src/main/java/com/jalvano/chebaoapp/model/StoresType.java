/*
 * Adds to SuperParser a data field holding one store record.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class StoresType extends SuperParser {

	public StoresType() {
	}

	public StoresData data;

}
