/*
 * Service name, id and type, all strings starting empty.
 */
package com.jalvano.chebaoapp.model;

public class TopicProductType {

	/** 标题名 */
	public String service_name = "";

	/** service_id */
	public String service_id = "";

	/** service_type */
	public String service_type = "";
}
