/*
 * Response type whose data field lists per-status order counts as OrderStatusInfoData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class OrderStatusInfoType extends SuperParser{
	public List<OrderStatusInfoData> data;
}
