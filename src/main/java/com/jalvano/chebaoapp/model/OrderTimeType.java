/*
 * Response type whose data field lists the bookable days, each an OrderTimeData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

//预约订单时间
public class OrderTimeType extends SuperParser {

	public List<OrderTimeData> data;

}
