/*
 * One maintenance project with price, labor fee, images, selection flag, recommendation, manual,
 * goods items and the projects it cannot be combined with; it extends ErrorData and is
 * Serializable.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class MaintainProjectItem extends ErrorData implements Serializable{
	public String project_id = "";
	public String project_name = "";
	public String tips = "";
	public String warning_tips = "";
	
	public float price = 0f;
	public float labor_fee = 0f;   //工时费
	
	public String image = "";
	public String filter_image = "";
	 
	public int is_selected;
	
	public String match_tips = "";
	
	public MaintainRecommend recommend;
	public List<MaintainGoodsItems> items;
	
	public MaintainManual manual;
	
	public List<MaintainNotCoExist> not_coexist;
	
	/**
	 * Every new instance starts with layoutStatus 2.
	 */
	public int layoutStatus = 2;   //用来显示布局的类型
	
}
