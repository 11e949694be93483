/*
 * Weather payload extending ErrorData: date, request time and per-city forecast lists.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class WeatherData extends ErrorData implements Serializable {

	public String date;
	public long request_time;
	public List<WeatherDataList> list;

}
