/*
 * One flash-sale item with ids, name, thumbnail, sale and original prices, and an action read from
 * _command.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

public class ScareGoods {

	public String activity_goods_id = "";
	public String goods_name = "";
	public String thumb_url = "";
	public float price = 0f;
	public float original_price = 0f;
	@SerializedName("_command")
	public CommandData command;
	public String goods_id = "";

}
