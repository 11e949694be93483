/*
 * Response wrapper whose data field is BannerData: a title and images.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class BannerType extends SuperParser {
	public BannerData data;
}
