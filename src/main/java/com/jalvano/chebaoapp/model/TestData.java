/*
 * Adds to SuperParser a data field holding a Data object.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class TestData extends SuperParser {

	public Data data;

	public TestData() {

	}
}
