/*
 * Wraps one OrderListData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class OrderCancelType extends SuperParser {
	public OrderListData data;
}
