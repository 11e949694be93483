/*
 * Serializable annual-card service category, received as a list in AnnualCardCategoriesType, with
 * display fields and its own AnnualCardPackage list. Every scalar field is a string, including
 * sort_order and both timestamps, and is_one_choose holds "0" or "1" as text.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新包服务分类
 */
public class AnnualCardCategoriesData implements Serializable{
	/**
	 *         "id": "15",
	 */
	public String id;
	/**
	 *         "name": "保养维修",
	 */
	public String name;
	/**
	 *         "sort_order": 5

	 */
	public String sort_order;
	/**
	 *         "picture": "2241/lovecar-01.png",
	 */
	public String picture;
	/**
	 *         "created_at": 1501514763,

	 */
	public String created_at;
	/**
	 *         "updated_at": 1503641529,
	 */
	public String updated_at;
	/**
	 *         "picture_url": 图片完整地址

	 */
	public String picture_url;
	public String is_required;
	/**
	 *是否单选0未选中，1为选中
	 */
	public String is_one_choose;
	/**
	 *        packages:包列表
	 */
	public List<AnnualCardPackage> packages;

}
