/*
 * Ids and names of the service, service category, goods and package a scope value points at, plus
 * its type.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class ScopeValue implements Serializable {
	public String service_id;//对应的服务id
	public String service_category_id;//对应的服务分类id
	public String service_category_name;//对应的服务分类名称
	public String goods_id;//对应的商品id
	public String type;
	public String package_id;	
	
}
