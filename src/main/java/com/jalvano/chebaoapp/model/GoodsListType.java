/*
 * Pairs the SuperParser base with data, a list of GoodsListData entries.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class GoodsListType extends SuperParser {

    public List<GoodsListData> data;


}
