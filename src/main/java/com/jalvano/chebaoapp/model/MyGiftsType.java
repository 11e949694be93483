package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * Wraps a list of MyGiftsData under data, extending SuperParser.
 */
public class MyGiftsType extends SuperParser{
	public List<MyGiftsData> data;
}
