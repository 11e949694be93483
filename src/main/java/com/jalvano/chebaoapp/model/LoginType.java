/*
 * Wraps LoginData read from the JSON key "data"; it is Serializable so the whole response can be
 * passed on.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;
import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;

public class LoginType extends SuperParser implements Serializable {

	@SerializedName("data")
	public LoginData data;

}
