/*
 * Extends SuperParser with a data field listing coupons.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class CouponListType extends SuperParser {
	public List<CouponListData> data;
}
