/*
 * Wraps a KeyWordSearchData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class KeyWordSearchType extends SuperParser{

	public KeyWordSearchData data ;
	
}
