/*
 * Rescue store lookup: store count and list, the rescue order, and the nearest store.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * 救援门店信息
 * 
 *
 */
public class RescueStoreData extends ErrorData {
	public int store_count;
	public List<StoreListData> stores;
	public RescueOrderData order; // *	字段: 订单
	public StoreListData nearest_store; // *	字段: （查询分配员工adaptation的时候返回）距离我最近的门店
}
