package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AnnualCardInfoType extends SuperParser {
	/**
	 * Response wrapper for the card info.
	 */
	public AnnualCardInfoData data;
}
