/*
 * Response type whose data field holds one PackageOrderData package order.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class PackageOrderType extends SuperParser{

	public PackageOrderData data;
}
