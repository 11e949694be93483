/*
 * Response type whose data field lists the red packets, Redpackets, for an order.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * 订单红包
 * 
 * 
 */
public class RedpacketsType extends SuperParser {
	public List<Redpackets> data;
}
