/*
 * Response type whose data field holds the property filter payload, PropertyConfigData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class PropertyConfigType extends SuperParser{

	public PropertyConfigData data;

}
