package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页广告
 * 
 * 
 */
public class PromotionData implements Serializable {

	public String layout_type = ""; // 模板布局 Key
	public String layout_title = ""; // 模板布局内的标题
	public String layout_title_bg_img = ""; // 模板标题背景
	public int is_layout_head = 0; // 模板布局是否有头部
	public int layout_bottom_margin = 0; // 模板是否有下框margin
	public int is_layout_goto = 0; //是否隐藏底部资源位
	public String layout_logo="";
	public String layout_bg_img="";
	public String layout_title_img="";

	/**
	 * Both animation flags use 1 as true.
	 */
	public int is_layout_once;//	字段: 布局轮廓是否出现过 1表示已出现 需要显示动画
	public int is_layout_animate;//	字段: 是否需要显示动画 1表示需要
	/**
	 * String, not int, unlike the other layout flags.
	 */
	public String is_at_top;//	字段: 是否置顶、跑马灯管理页generalData.textInfo
	public Content layout_title_more;//	字段: 是否显示更多标题，显示内容与跳转以及标题样式
	/**
	 * May be null when a layout has no items.
	 */
	public List<Content> content;

}
