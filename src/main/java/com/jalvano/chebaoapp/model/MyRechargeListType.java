/*
 * Wraps a list of MyRechargeListData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class MyRechargeListType extends SuperParser {
	public List<MyRechargeListData> data;
}
