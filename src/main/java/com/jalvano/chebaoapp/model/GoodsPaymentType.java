/*
 * Pairs the SuperParser base with one GoodsPaymentData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class GoodsPaymentType extends SuperParser {

    public GoodsPaymentData data;
}
