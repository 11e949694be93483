/*
 * One city with its name, its id and its list of districts.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {
    public String name;//城市名称

    public String id;//城市ID

    public List<DistrictModel> district;
}
