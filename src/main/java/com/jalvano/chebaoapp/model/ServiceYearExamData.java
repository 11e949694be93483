package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of annual verification records: the answer's data list and its number of pages (the
 * same answer AnnualVerifylistType reads).
 */
public class ServiceYearExamData {

	/**
	 * Null, not empty, when the answer has no "data"; pageCount is 0 when "page_count" is missing.
	 */
	@SerializedName("data")
	public List<AnnualVerifylistData> items;

	@SerializedName("page_count")
	public int pageCount;
}
