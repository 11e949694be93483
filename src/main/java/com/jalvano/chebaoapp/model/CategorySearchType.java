/*
 * Extends SuperParser with a data field listing category search hits.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class CategorySearchType extends SuperParser {
	public List<CategorySearchData> data;
}
