/*
 * A province name with its cities as a plain string array.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * @ClassName: ProvinceModel 
 */
public class ProvinceModel implements Serializable {
	
	public String province;
	public String[] city;

}
