/*
 * Response wrapper whose data field is the BadgeData counts.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class BadgeType extends SuperParser {

	public BadgeData data;
}
