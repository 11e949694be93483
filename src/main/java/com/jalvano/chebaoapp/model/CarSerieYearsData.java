/*
 * Groups car models under a years value, one entry per model year.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class CarSerieYearsData implements Serializable {
    public String years;
    public List<CarModelsData> items;
}
