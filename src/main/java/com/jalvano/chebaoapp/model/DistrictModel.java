/*
 * Serializable holder for a district's id and name, both strings that start null.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class DistrictModel implements Serializable {

	public String id;
	public String name;

}
