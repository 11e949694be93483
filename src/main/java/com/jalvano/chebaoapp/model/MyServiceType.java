/*
 * Wraps a list of MyServiceData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class MyServiceType extends SuperParser {
	public List<MyServiceData> data ;
}
