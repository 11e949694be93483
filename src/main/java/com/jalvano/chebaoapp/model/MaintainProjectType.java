/*
 * Wraps a single MaintainProjectItem under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class MaintainProjectType extends SuperParser {
	public MaintainProjectItem data;
}
