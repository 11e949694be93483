/*
 * Serializable pair of manual content and URL, both defaulting to "".
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class MaintainManual implements Serializable{
	public String content = "";
	public String url = "";
}
