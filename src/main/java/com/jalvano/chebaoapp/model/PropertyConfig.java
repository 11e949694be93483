/*
 * Sort configuration: a tips string, empty by default, and its sort_property items.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class PropertyConfig { 
	public String tips = "";
	public List<PropertyItems> sort_property;
}
