/*
 * Adds to SuperParser a data field holding one remote vehicle booking record.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class VehicleRemoteType extends SuperParser {

	public VehicleRemoteData data;

	public VehicleRemoteType() {
	}
}
