/*
 * Pairs the SuperParser base with one GoodsBasicData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class GoodsBasicType extends SuperParser {


    public GoodsBasicData data;

}
