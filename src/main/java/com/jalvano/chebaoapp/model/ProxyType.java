/*
 * Response type whose data field lists VehicleRemoteData entries.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * @ClassName: ProxyType
 */ 
public class ProxyType extends SuperParser{

	public List<VehicleRemoteData> data;
}
