/*
 * Response wrapper whose data field lists AnnualCardCategoriesData service categories.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * 适配API接口文档
 *
 *
 */
public class AnnualCardCategoriesType extends SuperParser {
    public List<AnnualCardCategoriesData> data;
}
