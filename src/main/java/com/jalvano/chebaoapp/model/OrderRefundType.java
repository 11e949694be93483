/*
 * Response type whose data field holds the field-less OrderRefundData refund result.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class OrderRefundType extends SuperParser {

	public OrderRefundData data;
}
