/*
 * Wraps a list of JekunProtectionListData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class JekunProtectionListType extends SuperParser {
	public List<JekunProtectionListData> data;

}
