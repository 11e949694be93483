/*
 * One sort or filter option with its select mode, label, selected state, item list and a command
 * object read from the _command key.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SortProperty {

	/**
	 * item类型 单选、多选
	 */
	public int is_multi_select;

	/**
	 * item文案
	 */
	public String name = "";

	/**
	 * 是否被选中 1表示被选中
	 */
	public int is_selected;

	/**
	 * 服务列表
	 */
	public List<PropertyItems> items;
	
    /**
     * _command
     */
	@SerializedName("_command")
    public CommandData command;

}
