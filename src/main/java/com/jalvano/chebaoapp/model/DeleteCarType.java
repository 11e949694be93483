/*
 * Pairs the SuperParser base with data, a list of field-less DeleteCarData items.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class DeleteCarType extends SuperParser {

	public List<DeleteCarData> data;
	
}
