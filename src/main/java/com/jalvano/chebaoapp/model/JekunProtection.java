/*
 * One protection summary; all five string fields default to empty strings.
 */
package com.jalvano.chebaoapp.model;

public class JekunProtection  {

	public String brand_logo = "";
	public String car_license = "";
	public String id = "";
	public String name = "";
	
	public String start_time = "";
}
