/*
 * One car series: id, name and model_type, all starting empty.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class CarSeriesItem implements Serializable {
    public String serie_id = "";
    public String serie_name = "";
    public String model_type = "";
}
