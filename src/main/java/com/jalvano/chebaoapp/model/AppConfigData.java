/*
 * App-config payload that holds only the home section, an AppHomeData.
 */
package com.jalvano.chebaoapp.model;

/**
 * app-config返回数据
 *
 *
 */
public class AppConfigData {
	public AppHomeData home;
}
