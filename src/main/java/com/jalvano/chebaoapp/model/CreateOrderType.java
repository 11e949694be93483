/*
 * Extends SuperParser with a data field holding the created service order.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CreateOrderType extends SuperParser {
    public CreateOrderData data;
}
