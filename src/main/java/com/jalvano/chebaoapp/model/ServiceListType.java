/*
 * Adds to SuperParser a data list of service entries and a q string.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class ServiceListType extends SuperParser {

	public List<ServiceListData> data;

	public String q;

	public ServiceListType() {
	}

}
