/*
 * Pairs the SuperParser base with one InquiryRechargeData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class InquiryRechargeType extends SuperParser {

    public InquiryRechargeData data;
}
