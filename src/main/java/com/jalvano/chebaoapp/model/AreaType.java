/*
 * Response wrapper whose data field is the AreaData province list.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AreaType extends SuperParser {
	public AreaData data;
}
