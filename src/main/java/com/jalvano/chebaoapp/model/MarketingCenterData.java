/*
 * One marketing activity with title, descriptions, type and preferential goods list; extends
 * ErrorData.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class MarketingCenterData extends ErrorData{
	public String id = "";
	public String title = "";
	public String desc = "";
	public String short_desc = "";
	public String marketing_center_type = "";  //活动类型
	public List<GoodsPreferential> preferential;
	/**
	 * start_time and end_time have no initializer, so they stay null when unset.
	 */
	public String start_time;
	public String end_time;
	
}
