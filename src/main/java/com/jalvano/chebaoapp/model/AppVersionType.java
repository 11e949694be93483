/*
 * Response wrapper whose data field is an AppVersionData per-platform record.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AppVersionType extends SuperParser {

	public AppVersionData data;
}
