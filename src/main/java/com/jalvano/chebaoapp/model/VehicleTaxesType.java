/*
 * Single vehicle tax response that extends SuperParser, with the order in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * 车船税
 */
public class VehicleTaxesType extends SuperParser {
	public VehicleTaxesData data;
}
