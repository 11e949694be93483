/*
 * Pairs the SuperParser base with one InfomationDetailData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class InfomationDetailType extends SuperParser  {

    public InfomationDetailData data;


}
