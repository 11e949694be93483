/*
 * Wraps a list of MaintainGoodsListData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class MaintainGoodsListType extends SuperParser {
	public List<MaintainGoodsListData> data;
}
