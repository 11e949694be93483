/*
 * Wraps a KeyWordSearchDataV2 under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class KeyWordSearchTypeV2 extends SuperParser{

	public KeyWordSearchDataV2 data ;


}
