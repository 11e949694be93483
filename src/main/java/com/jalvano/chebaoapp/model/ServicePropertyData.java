/*
 * Id and name pair for one service property, both starting empty.
 */
package com.jalvano.chebaoapp.model;

public class ServicePropertyData {

	public String id = "";

	public String name = "";

}
