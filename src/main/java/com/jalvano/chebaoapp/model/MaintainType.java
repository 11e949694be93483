/*
 * Wraps a list of MaintainData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class MaintainType extends SuperParser {
	public List<MaintainData> data;
}
