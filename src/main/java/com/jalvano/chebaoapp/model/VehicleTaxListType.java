package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * One page of vehicle tax or annual ticket orders (the older list answer: items and the paging
 * in _meta).
 */
public class VehicleTaxListType {

	public List<VehicleTaxData> items;

	/**
	 * Null when the answer has no _meta; check it before reading pageCount.
	 */
	public Meta _meta;

	public static class Meta {
		public int pageCount;
	}
}
