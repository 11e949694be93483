/*
 * Adds to SuperParser a data field holding a ShipTakeData, which has no fields.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class ShipTakeType extends SuperParser {

	public ShipTakeData data;

	public ShipTakeType() {
	}

}
