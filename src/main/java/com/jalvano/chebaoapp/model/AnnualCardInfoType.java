package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AnnualCardInfoType extends SuperParser {
	/**
	 * Response wrapper for the card info.
	 */
	public AnnualCardInfoData data;

	/**
	 * The least amount a card sells for, as text.
	 */
	public String getAmount() {
		return String.valueOf(data.min_amount);
	}
}
