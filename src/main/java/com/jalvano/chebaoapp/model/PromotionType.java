/*
 * Response type whose data field lists home-page layout blocks as PromotionData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * 首页广告
 * 
 * 
 */
public class PromotionType extends SuperParser {

	public List<PromotionData> data;

}
