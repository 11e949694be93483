/*
 * Adds to SuperParser a data field holding the user profile.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class UserInfoType extends SuperParser {

	public UserInfoData data;

	public UserInfoType() {
	}

}
