/*
 * Response type whose data field holds one rescue order, RescueOrderData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class RescueOrderDetailType extends SuperParser {
	public RescueOrderData data;
}
