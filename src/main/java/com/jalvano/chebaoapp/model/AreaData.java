/*
 * Serializable area payload: the Province list under the JSON key province.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class AreaData implements Serializable {
	public List<Province> province;
}
