/*
 * Count and title pair, both strings defaulting to "".
 */
package com.jalvano.chebaoapp.model;

public class MyServiceData {
	public String num = "";
	public String title = "";  //num=1才会显示title
}
