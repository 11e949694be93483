/*
 * Response wrapper whose data field is a single AnnualcardsOrders entry.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * 适配API接口文档
 *
 *
 */
public class AnnualcardOrdersType extends SuperParser {
    public AnnualcardsOrders data;
}
