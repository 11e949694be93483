/*
 * Response type whose data field holds the flash-sale payload, PromotionScareData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * @ClassName: PromotionScareType
 */ 
public class PromotionScareType extends SuperParser{

	public PromotionScareData data;
}
