package com.jalvano.chebaoapp.model;

public class Android {
	public String app_url = ""; // 应用url
	public String version = ""; // 版本号
	/**
	 * 1 forces the update and 0 leaves it optional; compare as an int.
	 */
	public int mandatory; // 是否强制更新，0：否；1：是
	public String desc = ""; // 版本描述
	public PatchType patch; // 补丁
}
