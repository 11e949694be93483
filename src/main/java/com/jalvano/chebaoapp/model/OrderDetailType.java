/*
 * Wraps one OrderListData under data, the same payload type as OrderCancelType.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class OrderDetailType extends SuperParser {

	public OrderListData data;
	
}
