package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * Its data field is typed CreateOrderData, not GoodsCreateOrderData.
 */
public class GoodsCreateOrderType extends SuperParser {

    public CreateOrderData data;
    /** 0 when the order is made (older answer) */
    public int code;
    /** the order's number (older answer) */
    public String order_no;
    /** why the order was not made (older answer) */
    public String msg;
}
