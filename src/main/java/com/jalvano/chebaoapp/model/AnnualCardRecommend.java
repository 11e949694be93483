/*
 * Gson-mapped, Serializable record of one annual card recommendation. The detail page address is
 * reached through linkTo, then detail, then href, and any level is null when the answer lacks it.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 年卡推荐活动
 */
public class AnnualCardRecommend implements Serializable {
	/**
	 *             "id": 推荐id
	 */
	public String id;
	/**
	 *             "title": 活动名称
	 */
	public String title;
	/**
	 *             "image": 图片地址
	 */
	public String image;
	/**
	 *             "link_to": {"detail": {"href": 活动详情页地址}}
	 */
	@SerializedName("link_to")
	public LinkTo linkTo;

	public LinkTo getLinkTo() {
		return linkTo;
	}

	/**
	 * Serializable as well, so the whole record can be written out with Java serialization.
	 */
	public static class LinkTo implements Serializable {
		public Link detail;

		public Link getDetail() {
			return detail;
		}
	}
}
