/*
 * Adds to SuperParser a data field holding one service package detail.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class ServicePackageDetailType extends SuperParser {

	public ServicePackageDetailData data;

	public ServicePackageDetailType() {
	}

}
