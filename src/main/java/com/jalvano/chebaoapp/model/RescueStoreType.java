/*
 * Response type whose data field holds the rescue store lookup, RescueStoreData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class RescueStoreType extends SuperParser {
	public RescueStoreData data;
}
