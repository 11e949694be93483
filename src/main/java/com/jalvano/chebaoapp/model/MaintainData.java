/*
 * A serializable maintenance entry with name, tips, URL and a GoodsBasicData list.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MaintainData implements Serializable{
	public String id = "";
	public String name = "";
	public String tips = "";
	public String url = "";
	
	/**
	 * The JSON key "checked" fills isSelected, an int rather than a boolean.
	 */
	@SerializedName("checked")
	public int isSelected;
	
	public List<GoodsBasicData> goods;
}
