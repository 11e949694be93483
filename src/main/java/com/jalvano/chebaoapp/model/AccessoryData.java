/*
 * Accessory category entry; every field is a string that starts empty, including numeric-looking
 * ids.
 */
package com.jalvano.chebaoapp.model;

public class AccessoryData {
	public String id = "";// 13-车载脚垫
	public String image = ""; // 图片地址
	public String name = ""; // 车载脚垫
	public String service_category_id = ""; // 17
	public String thumb_url = "";// 缩略图
	public String type = ""; // 3
}
