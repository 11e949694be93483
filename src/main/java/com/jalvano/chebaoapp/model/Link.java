package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * A link of an answer: {"href": 地址}.
 */
public class Link implements Serializable {
	/**
	 * Null when the link object has no href.
	 */
	public String href;

	public String getHref() {
		return href;
	}
}
