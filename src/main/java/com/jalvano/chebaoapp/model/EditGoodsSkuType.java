/*
 * Pairs the SuperParser base with one EditGoodsSkuData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class EditGoodsSkuType extends SuperParser {

    public EditGoodsSkuData data;
}
