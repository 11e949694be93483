package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * 适配API接口文档
 *
 *
 */
public class AnnualcardDetailType extends SuperParser {
    /**
     * Response wrapper for the detail.
     */
    public AnnualcardDetailData data;
}
