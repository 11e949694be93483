/*
 * Response type whose data field holds the booking time configuration, OrderTimeConfigData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

//预约订单时间
public class OrderTimeConfigType extends SuperParser {

	public OrderTimeConfigData data;

}
