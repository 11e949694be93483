package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * One page of annual verification records (the older list answer: the records and the number of
 * pages).
 */
public class ServiceYearExamData {

	public List<AnnualVerifylistData> items;

	public int pageCount;
}
