/*
 * Pairs the SuperParser base with one FullReductionGoodsListData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class FullReductionGoodsListType extends SuperParser {

    public FullReductionGoodsListData data;


}
