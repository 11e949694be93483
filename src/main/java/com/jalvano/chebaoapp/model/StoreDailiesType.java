/*
 * Adds to SuperParser a data field holding a list of store days.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class StoreDailiesType extends SuperParser{

	public StoreDailiesType() {
		
	}
	
	public List<StoreDailiesData> data;
}
