/*
 * Serializable type with no fields beyond its no-argument constructor.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class UserSmsData implements Serializable {

	public UserSmsData() {
	}

}
