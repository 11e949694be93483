/*
 * Response type whose data field holds the recharge result, RechargeData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * @ClassName: RechargeType
 */ 
public class RechargeType extends SuperParser{

	public RechargeData data;
}
