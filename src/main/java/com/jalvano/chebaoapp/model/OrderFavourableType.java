/*
 * Response type whose data field carries the order discount payload, OrderFavourableData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class OrderFavourableType extends SuperParser{
	
	public OrderFavourableData data;
}
