package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * Wraps a list of MarketingCenterData under data, extending SuperParser.
 */
public class MarketingCenterType extends SuperParser{
	public List<MarketingCenterData> data;
}
