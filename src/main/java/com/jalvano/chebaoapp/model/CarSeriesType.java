/*
 * Extends SuperParser with a data field holding producer-grouped car series.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CarSeriesType extends SuperParser {
    public CarSeriesData data;
}
