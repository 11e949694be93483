/*
 * Serializable recommended service offered for selection; AnnualcardRecommendType lists these.
 * price and labor_fee are floats for arithmetic, while origin_price and save_price stay display
 * strings. isCheck holds the local selection and stays false until set.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class AnnualcardRecommendData implements Serializable{
	public String id = "";
	public String name = "";
	/**
	 * 里程描述
	 */
	public String drive_distance_label = "";
	/**
	 * 推荐类型
	 */
	public String position;
	/**
	 * 是否显示描述
	 */
	public int is_description_show = 0;
	public String origin_price = "";
	/**
	 * 茄子单位
	 */
	public float price = 0;
	public String save_price = "";
	public String second_title = "";
	/**
	 * 推荐描述
	 */
	public String suggest_info = "";
	public float labor_fee = 0;
	public int labor_num = 0;
	public String desc_url = "";
	public String picture_url = "";
	public String picture2_url = "";
	public String warning_info = "";
	/**
	 * 是否选中
	 */
	public boolean isCheck;
	/**
	 * 物品列表(当服务id为“010-保养套餐组合”时)
	 */
	public List<GoodsDetailData> goods;
}
