/*
 * Server time payload whose timestamp is read from the JSON key timestamp as a long.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @ClassName: ServerTimeData 首页广告 消息推送时使用
 */
public class ServerTimeData extends ErrorData implements Serializable {

	@SerializedName("timestamp")
	public long timestamp;

}
