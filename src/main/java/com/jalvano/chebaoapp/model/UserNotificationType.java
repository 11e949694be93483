/*
 * Adds to SuperParser a data field holding a list of notifications.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class UserNotificationType extends SuperParser {

	public List<UserNotificationDataList> data;

	public UserNotificationType() {
	}

}
