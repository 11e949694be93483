/*
 * A named maintenance category with its MaintainProjectItem list; items stays null until assigned.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class MaintainCategoryData implements Serializable{
	public String category_id = "";
	public String category_name = "";
	
	public List<MaintainProjectItem> items;
}
