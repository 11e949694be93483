/*
 * Response type whose data field holds the server time, ServerTimeData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * @ClassName: ServerTimeType 消息推送时使用
 */
public class ServerTimeType extends SuperParser {

	public ServerTimeData data;

}
