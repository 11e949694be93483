/*
 * Shopping cart payload with two cart item lists, a marketing list, a full-reduction discount,
 * float totals and extension settings.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

public class ShoppingcartData extends ErrorData implements Serializable {

	public List<AbleShoppingcart> list1;
	
	public List<AbleShoppingcart> list2;
	
	public List<AbleShoppingcart> marketing_center_list;
	
	public GoodsPreferential full_reduction_preferential;
	
	public float total_price;

	public float preferential_price;

	/**
	 * The extension and config objects are left null until assigned.
	 */
	public Extension extension;
	public ExtConfig ext_config;

	public ShoppingcartData() {
	}

}
