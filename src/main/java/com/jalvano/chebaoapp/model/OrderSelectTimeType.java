/*
 * Response type whose data field lists the bookable days as OrderSelectTimeData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class OrderSelectTimeType extends SuperParser {
	public List<OrderSelectTimeData> data;
}
