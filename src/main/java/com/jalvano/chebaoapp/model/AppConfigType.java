/*
 * Response wrapper whose data field is the AppConfigData app-config payload.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * app-config返回数据base类型
 *
 *
 */
public class AppConfigType extends SuperParser {
	public AppConfigData data;

}
