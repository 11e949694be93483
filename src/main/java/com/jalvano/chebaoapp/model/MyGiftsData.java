/*
 * One titled group of MyGiftsItem entries with period info, a default text and a default
 * CommandData.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class MyGiftsData  {

	public String title = "";
	public String type = "";
	public String period_info = "";
	public List<MyGiftsItem> items;
	public String default_text = "";
	
	public CommandData default_command;
	
	
}
