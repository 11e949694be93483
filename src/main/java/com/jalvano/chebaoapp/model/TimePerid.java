/*
 * Name and validity pair, both strings starting empty.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class TimePerid implements Serializable {

	/**
	 * 是否有效
	 */
	public String is_valid = "";

	/**
	 * 日期
	 */
	public String name = "";

}
