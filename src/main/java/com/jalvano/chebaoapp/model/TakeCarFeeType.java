/*
 * Adds to SuperParser a data field holding the fee payload.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class TakeCarFeeType extends SuperParser {

	public TakeCarFeeData data;

	public TakeCarFeeType() {
	}
}
