/*
 * Extends SuperParser with a data field holding the car deletion result.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CarDeleteType extends SuperParser {
    public CarDeleteData data;
}
