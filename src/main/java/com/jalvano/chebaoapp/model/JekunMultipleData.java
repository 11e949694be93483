package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * An answer whose data is a list (insurance orders).
 */
public class JekunMultipleData extends JekunBaseData {

	/**
	 * Null, not an empty list, when the answer has no data field.
	 */
	public List<InsuranceOrderData> data;

	public List<InsuranceOrderData> getData() {
		return data;
	}
}
