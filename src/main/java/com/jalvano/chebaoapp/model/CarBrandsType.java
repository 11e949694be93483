/*
 * Extends SuperParser with a data field holding brands grouped by first letter.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class CarBrandsType extends SuperParser {
    public List<CarBrandsData> data;
}
