/*
 * Wraps a list of MyCarListData read from the JSON key "data"; Serializable like its elements, so
 * the list can be passed on whole.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;
import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;
import java.util.List;

public class MyCarListType extends SuperParser implements Serializable {
	@SerializedName("data")
	public List<MyCarListData> data;
}
