/*
 * Response wrapper whose data field lists AnnualcardListData, one entry per car.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * 适配API接口文档
 *
 *
 */
public class AnnualcardListType extends SuperParser {
    public List<AnnualcardListData> data;
}
