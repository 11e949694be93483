/*
 * Extends SuperParser with a data field holding a list of car models.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class CarModelsType extends SuperParser{
    public List<CarModelsData> data;
}
