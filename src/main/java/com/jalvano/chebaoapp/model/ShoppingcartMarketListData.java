/*
 * Pairs a list of cart goods with one marketing content object.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * 营销
 */
public class ShoppingcartMarketListData {
	public List<AbleShoppingcart> goods_list;
	public MarketingCenterData marketing_content;
}
