/*
 * Discount hint for one cart item, held by AbleShoppingcart.instant_reduction; both strings start
 * empty.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 购物车中item的状态，即优惠信息
 * 
 */
public class AbleShoppingcarInstanly implements Serializable {

	public String tips = "";
	public String reduction_pric = "";// 所差金额

}
