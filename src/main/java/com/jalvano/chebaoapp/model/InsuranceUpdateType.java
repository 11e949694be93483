/*
 * Wraps an InsuranceDetailData object under the field data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class InsuranceUpdateType extends SuperParser {

    public InsuranceDetailData data;

}
