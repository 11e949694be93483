/*
 * Serializable area record that carries only a name string.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class AreaProvince implements Serializable {
	public String name;
}
