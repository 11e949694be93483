/*
 * Serializable app-start payload extending ErrorData that bundles the version, SMS-verify,
 * command, badge, popup, advertisement, cart count, annual-card and newest-activity sections.
 * SerializedName binds the hyphenated JSON keys to underscore fields, since names like app-version
 * are not legal Java identifiers.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInitData extends ErrorData implements Serializable {
	@SerializedName(value = "app-version")
	public AppVersionData app_version;
	@SerializedName(value = "smscode-verify")
	public HomeInitLoginSmscodeModel smscode_verify;
	@SerializedName(value = "init-command")
	public CommandData init_command;
	// 返回是否有红点
	public BadgeData badge;
	@SerializedName(value = "pop")

    public ArrayList<AppInitDataPopItem> pop;
	/**
	 * 广告页图片。
	 */
	public List<AdvertismentData> advertisement;
	/**
	 * 购物车数量信息
	 */
	@SerializedName(value = "cart-count")
	public CartcountData cart_count;
	/**
	 * 返回年卡推荐信息
	 */
	@SerializedName(value = "annual-card")
	public HomeInitAnnualCardData annual_card;
	/**
	 * 返回活动推荐信息
	 */
	@SerializedName(value = "activity-newest")
	public InfomationDetailData activity_newest;

	/**
	 * One startup popup: its image, jump type, Content data and a need_login text flag.
	 */
	public static class AppInitDataPopItem implements Serializable {
		public String image;
		public String type;
		public Content data;
		public String need_login;
	}

}
