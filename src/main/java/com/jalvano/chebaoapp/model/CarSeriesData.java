/*
 * Holds a brand logo plus car series grouped by producer.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class CarSeriesData extends  ErrorData implements Serializable {
    public String logo;
    public List<CarSeriesList> list;
}
