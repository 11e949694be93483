/*
 * Add-to-cart result: the cart item id and, in some responses, a total.
 */
package com.jalvano.chebaoapp.model;

/**
 * {"errno":"0","data":{"id":"1523"},"error":""}
 * 
 * {"errno":"0","data":{"total":"60","id":"1618"},"error":""}
 * 
 */
public class AddToCartData {
	public String id = "";// 购物车项的ID
	public int total;// 总数
}
