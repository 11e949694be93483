/*
 * Response type for rescue creation; its data field holds a RescueOrderData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class RescueCreateType extends SuperParser {
	public RescueOrderData data;
}
