/*
 * Pairs the SuperParser base with data, a list of GoodsDetailData entries.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class GoodsDetailType extends SuperParser {

    public List<GoodsDetailData> data;


}
