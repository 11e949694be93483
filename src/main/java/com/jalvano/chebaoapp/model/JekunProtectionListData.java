/*
 * One listed product with description, image, price, sale base, time window and label; every field
 * is a String defaulting to "".
 */
package com.jalvano.chebaoapp.model;

public class JekunProtectionListData  {

	public String desc= "";
	public String id= "";
	public String image_url= "";
	public String name= "";
	public String price= "";
	public String sale_base= "";
	public String end_time= "";
	public String start_time= "";
	public String label= "";
	
}
