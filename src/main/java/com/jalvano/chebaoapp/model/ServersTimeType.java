/*
 * Response type whose data field holds the server time as a ServersTimeData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * @ClassName: ServersTimeType 消息推送时使用 新的接口数据结构
 */
public class ServersTimeType extends SuperParser {

	public ServersTimeData data;

}
