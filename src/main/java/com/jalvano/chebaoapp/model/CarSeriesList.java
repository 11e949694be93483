/*
 * Groups the CarSeriesItem entries of one producer under its name and id.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class CarSeriesList implements Serializable {
    public String producer_name = "";
    public String producer_id = "";
    public List<CarSeriesItem> item;
}
