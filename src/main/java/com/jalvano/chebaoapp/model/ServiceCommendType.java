/*
 * Response type whose data field holds one ServiceCommendData entry.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class ServiceCommendType extends SuperParser {
	public ServiceCommendData data;
}
