/*
 * Extends SuperParser with a data field holding one coupon for sharing.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CouponShareType extends SuperParser {
    public CouponListData data;
}
