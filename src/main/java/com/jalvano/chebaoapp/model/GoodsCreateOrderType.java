package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * Its data field is typed CreateOrderData, not GoodsCreateOrderData.
 */
public class GoodsCreateOrderType extends SuperParser {

    public CreateOrderData data;
}
