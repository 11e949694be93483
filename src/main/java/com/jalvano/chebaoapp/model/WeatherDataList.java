/*
 * One city's name with its list of per-day weather entries.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class WeatherDataList implements Serializable {

	public String current_city;
	public List<WeatherDataLists> weather_data;

}
