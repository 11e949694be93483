/*
 * One serializable store keyword entry; the five store fields default to "", keyword_name stays
 * null and the coordinates start at 0.0.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class KeywordList implements Serializable {
	public String store_id= "";
	public String store_name= "";
	public String address= "";
	public String phone= "";
	public String logo= "";
	
	public double latitude;
	public double longitude;
	public String keyword_name;
	

}
