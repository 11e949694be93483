/*
 * Property filter payload: tips, sort config, goods properties and one category property.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class PropertyConfigData { 
	public String tips = "";
	public PropertyConfig config;
	public List<PropertyItems> goods_property;
	public PropertyItems category_property;
}
