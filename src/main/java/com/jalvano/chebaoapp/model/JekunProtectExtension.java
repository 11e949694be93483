/*
 * Three string fields, each defaulting to an empty string rather than null.
 */
package com.jalvano.chebaoapp.model;

public class JekunProtectExtension  {

	
	public String id= "";
	public String jekun_user_car_id= "";
	public String start_time= "";
}
