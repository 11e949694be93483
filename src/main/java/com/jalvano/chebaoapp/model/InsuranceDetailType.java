/*
 * Pairs the SuperParser base with one InsuranceDetailData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class InsuranceDetailType extends SuperParser {

    public InsuranceDetailData data;

}
