/*
 * Response type whose data field holds a list of OrderListData orders.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class OrderListType extends SuperParser{
	
	public List<OrderListData> data;
}
