package com.jalvano.chebaoapp.model;

/**
 * app轮转图数据结构
 * 
 */
public class BannerImages {
	/**
	 * Defaults to an empty string, never null.
	 */
	public String title = "";// 广告标题
	public String src = "";// 广告图片
	public String link = "";// app跳转链接
}
