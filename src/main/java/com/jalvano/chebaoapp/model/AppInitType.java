/*
 * Response wrapper whose data field is the AppInitData startup payload.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AppInitType extends SuperParser {

	public AppInitData data;
}
