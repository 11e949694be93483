/*
 * Home section of the app config: a list of HomeNav entries.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * app-config-home 返回对象内容
 *
 *
 */
public class AppHomeData {
	public List<HomeNav> nav;
}
