/*
 * Display row for points: title, points text, usable-points text and an Android Drawable icon.
 */
package com.jalvano.chebaoapp.model;

import android.graphics.drawable.Drawable;

public class ActivityGoldBean {
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 积分
	 */
	public String price;
	/**
	 * 可用积分
	 */
	public String useInfo;
	/**
	 * 图标
	 */
	public Drawable iconResouce;
}
