/*
 * Pairs the SuperParser base with one InsuranceOrderData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class InsuranceOrderCancelType extends SuperParser {

    public InsuranceOrderData data;
}
