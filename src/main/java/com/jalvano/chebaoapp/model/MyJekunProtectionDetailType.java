/*
 * Wraps a MyJekunProtectionDetailData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class MyJekunProtectionDetailType extends SuperParser {
	public MyJekunProtectionDetailData data;
}
