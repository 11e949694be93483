/*
 * Wraps a list of OrderCancleData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class OrderCancleType extends SuperParser{
	public List<OrderCancleData> data;
}
