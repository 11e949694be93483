/*
 * One goods option with current and original price as floats starting at 0; not Serializable.
 */
package com.jalvano.chebaoapp.model;

public class MaintainGoodsListData {
	public String goods_id= "";
	public String goods_name= "";
	public float price = 0;
	public float origin_price= 0;
	public String service_id= "";
	public String image= "";
	public String property= "";
}
