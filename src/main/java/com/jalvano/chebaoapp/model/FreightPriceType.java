/*
 * Pairs the SuperParser base with one FreightPriceData payload in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class FreightPriceType extends SuperParser {


    public FreightPriceData data;

}
