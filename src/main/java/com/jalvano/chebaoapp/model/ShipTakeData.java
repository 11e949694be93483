/*
 * Serializable type with no fields, carrying nothing beyond its no-argument constructor.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class ShipTakeData implements Serializable {

	public ShipTakeData() {
	}
}
