/*
 * Pairs a goods_id with a default_number quantity, which starts at 0.
 */
package com.jalvano.chebaoapp.model;

public class MaintainGoodsModel {
	public String goods_id = "";
	public int default_number;
}
