/*
 * Wraps a list of MyAddressListData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class MyAddressListType extends SuperParser{
	public List<MyAddressListData> data;
}
