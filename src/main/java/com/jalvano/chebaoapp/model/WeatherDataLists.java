/*
 * A single day's weather: date, description and alias, all strings.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class WeatherDataLists implements Serializable {

	public String date;
	public String weather;
	public String weather_alias;

}
