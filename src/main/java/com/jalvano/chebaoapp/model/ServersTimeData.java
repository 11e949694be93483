package com.jalvano.chebaoapp.model;

/**
 * @ClassName: ServersTimeData 首页广告 消息推送时使用
 */
public class ServersTimeData  {

	/**
	 * Plain holder without ErrorData, for the newer response shape.
	 */
	public long timestamp;

}
