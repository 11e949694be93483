/*
 * A property option whose items list nests child options as a tree; int flags mark selection and
 * multi-select modes.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class PropertyItems implements Serializable{
	public String id = "";
	public String name = "";
	public String alias_name = ""; 
	public String type = ""; 
	public int is_selected; 
	public int is_multi_select;
	public int is_multi_check;
	public CommandData command; 
	public List<PropertyItems> items;
}
