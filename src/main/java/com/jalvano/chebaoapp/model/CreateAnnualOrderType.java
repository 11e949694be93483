/*
 * Extends SuperParser with a data field holding the newly created annual order.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CreateAnnualOrderType extends SuperParser {
    public CreateAnnualOrderData data;
}
