/*
 * Pairs the SuperParser base with data, a list of field-less FindPasswordData items.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class FindPasswordType extends SuperParser {

	public List<FindPasswordData> data;
	
}
