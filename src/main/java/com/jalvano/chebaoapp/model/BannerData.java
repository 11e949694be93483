package com.jalvano.chebaoapp.model;

import java.util.List;

public class BannerData extends ErrorData {
	public String title; // app banner title
	/**
	 * Images in carousel order; null when absent.
	 */
	public List<BannerImages> images; // app 轮转图

}
