/*
 * Adds to SuperParser a data field holding a list of service properties.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class ServicePropertyType extends SuperParser {

	public List<ServicePropertyData> data;

	public ServicePropertyType() {
	}

}
