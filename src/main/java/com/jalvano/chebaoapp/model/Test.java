/*
 * Holds a single integer type value that starts at zero.
 */
package com.jalvano.chebaoapp.model;

public class Test {

	public int type = 0;

}
