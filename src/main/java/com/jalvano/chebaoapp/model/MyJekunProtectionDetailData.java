/*
 * Details one protection record as serializable strings, each defaulting to "". Flags such as
 * is_could_apply and is_show_left_repair_number therefore arrive as the text "1" or "0" and must
 * be compared as strings, not numbers.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class MyJekunProtectionDetailData extends ErrorData implements Serializable {

	/**
	 * id:节卡保id
	 * start_time:开通时间
	 * end_time:到期时间
	 * jekun_user_car_id:所属车辆id
	 * car_license:所属车牌
	 * brand_logo:所属品牌
	 * is_could_apply:是否能申请新节卡保：1可以，0不可以
	 * label:右上角状态
	 * is_show_left_repair_number:是否显示剩余次数：1显示，0不显示
	 * left_repair_number:剩余可维修次数
	 * image_url:图片
	 * desc_url:产品介绍链接
	 * link_url:申请进度可跳转链接
	 * apply_type:申请方式  1线上 2线下
	 */
	
	  public String id= "";
	  public String start_time= "";
	  public String end_time= "";
	  public String jekun_user_car_id= "";
	  public String car_license= "";
	  public String brand_logo= "";
	  public String is_could_apply= "";
	  public String label= "";
	  public String is_show_left_repair_number= "";
	  public String left_repair_number= "";
	  public String image_url= "";
	  public String desc_url= "";
	  public String link_url= "";
	  
	  /**
	   * price and counts such as can_repair_number are strings too, so arithmetic needs parsing
	   * first, and "" must be read as no value.
	   */
	  public String apply_type = "";
	  public String goods_id= "";
	  public String goods_sku_id= "";
	  public String order_number= "";
	  public String price= "";
	  public String can_repair_number = "";
}
