/*
 * Wraps a ModifyAddressData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class ModifyAddressType extends SuperParser{
	public ModifyAddressData data;
}
