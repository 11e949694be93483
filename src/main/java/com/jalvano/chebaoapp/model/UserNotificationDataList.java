/*
 * One notification or campaign message with title, content, images, creation time, push type, read
 * state and a jump command.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The first six fields are annotated and start null; the later ones start empty or zero, except
 * _command, which stays null until set.
 */
public class UserNotificationDataList implements Serializable {

	/**
	 * 推送id
	 */
	@SerializedName("id")
	public String id;

	/**
	 * 消息标题
	 */
	@SerializedName("title")
	public String title;

	/**
	 * 消息内容
	 */
	@SerializedName("content")
	public String content;

	/**
	 * 消息图标
	 */
	@SerializedName("thumb_url")
	public String thumb_url;

	/**
	 * 图片url
	 */
	@SerializedName("file_url")
	public String file_url;

	/**
	 * 创建时间
	 */
	@SerializedName("created_at")
	public String created_at;

	/**
	 * 推送类型
	 */
	public String push_type = "";

	/**
	 * 0表示未读，1表示已读
	 */
	public int is_read = 0;

	/**
	 * 营销活动只需要这个内容，通知可能不需要这个内容
	 */
	public String activity_introduce = "";

	/**
	 * 营销活动：活动编号
	 */
	public String push_number = "";
	
	/**
	 * _command    跳转命名
	 */
	public CommandData _command;

}
