/*
 * Response wrapper whose data field lists AnnualCardsData orders.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * 适配API接口文档
 *
 *
 */
public class AnnualCardsType extends SuperParser {
    public List<AnnualCardsData> data;
}
