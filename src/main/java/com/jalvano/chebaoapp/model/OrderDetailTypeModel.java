/*
 * Holds a single order-detail payload, OrderDetailType, in its public data field.
 */
package com.jalvano.chebaoapp.model;

/**
 * 订单信息
 */
public class OrderDetailTypeModel {

	public OrderDetailType data;
	
	
	
	
}
