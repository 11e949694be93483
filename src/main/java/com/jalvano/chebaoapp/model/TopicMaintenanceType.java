/*
 * Holds one goods SKU id, null until assigned.
 */
package com.jalvano.chebaoapp.model;

public class TopicMaintenanceType {
	/** goods_sku_id */
	public String goods_sku_id;
}
