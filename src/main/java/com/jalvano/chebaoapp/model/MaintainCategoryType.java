/*
 * Wraps a list of MaintainCategoryData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class MaintainCategoryType extends SuperParser {
	public List<MaintainCategoryData> data;
}
