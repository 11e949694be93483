/*
 * Extends SuperParser with a data field listing car models grouped by year.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class CarSerieYearsType extends SuperParser{
    public List<CarSerieYearsData> data;
}
