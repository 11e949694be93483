/*
 * One serializable gift entry with three title lines, a thumbnail, counts, button text, a
 * selection flag, and optional attached annual card or coupon data.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class MyGiftsItem implements Serializable{

	public String title = "";
	public String title2= "";
	public String title3 = "";
	public String thumb = "";
	public String num = "";
	
	public String total_num = "";
	public String btn_title = "";
	public boolean isSelected;
    public String period_info;
    public String area_label;
    
    public String id= "";
    
    public CommandData _command;
    
    public String date_label;
    
    public String vendor_id;
    public String is_valid;
    public String switch_area_tip;
    
	/**
	 * Because this class is Serializable, these two fields and _command must hold serializable
	 * objects whenever they are set, or serializing the item fails.
	 */
	public AnnualcardListItems annualcardListItems;
	public CouponListData couponItem;
	

}
