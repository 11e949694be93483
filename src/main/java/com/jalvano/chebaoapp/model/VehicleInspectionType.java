package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * Response wrapper holding a single VehicleInspectionData.
 */
public class VehicleInspectionType extends SuperParser {

	public VehicleInspectionData data;

	public VehicleInspectionType() {
	}
}
