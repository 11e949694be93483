/*
 * A province with id, name and its cities, read from the JSON key city.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable{

	public String id;
	public String name;

	@SerializedName("city")
	public List<CityModel> city;

}
