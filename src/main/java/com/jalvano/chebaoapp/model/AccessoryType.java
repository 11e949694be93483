/*
 * Response wrapper whose data field is the list of AccessoryData categories.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * 商品分类列表
 */
public class AccessoryType extends SuperParser {
	public List<AccessoryData> data;
}
