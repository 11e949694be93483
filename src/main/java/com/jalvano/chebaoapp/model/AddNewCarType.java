/*
 * Add-car response wrapper whose data field is an AddNewCarData result.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AddNewCarType extends SuperParser {
	public AddNewCarData data;
}
