/*
 * Holds two status codes, 1 to 4, plus a display label.
 */
package com.jalvano.chebaoapp.model;

public class CheckStatusList{
	public int is_check;// 1--待生产、2--待取货、3--待安装、4--已完成
	public int is_wait_for;//1--待生产、2--待取货、3--待安装、4--已完成
	public String status_label = "";

}
