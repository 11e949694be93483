/*
 * One push message: id, title, content, activity text and custom content.
 */
package com.jalvano.chebaoapp.model;

public class XGMessageType {
	public String msgId;
	public String title;
	public String content;
	public String activity;
	public XGCustomContent customContent;
}
