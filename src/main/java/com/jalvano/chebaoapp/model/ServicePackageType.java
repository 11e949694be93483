/*
 * Adds to SuperParser a data field holding the list of service packages.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class ServicePackageType extends SuperParser {

	public List<ServicePackageData> data;

	public ServicePackageType() {
	}

}
