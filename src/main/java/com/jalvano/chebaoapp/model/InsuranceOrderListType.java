/*
 * Wraps a list of InsuranceOrderData under the field data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class InsuranceOrderListType extends SuperParser{
    public List<InsuranceOrderData> data;
}
