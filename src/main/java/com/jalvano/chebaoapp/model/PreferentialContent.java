/*
 * Holds a fixed discount amount, fix_money, defaulting to zero.
 */
package com.jalvano.chebaoapp.model;

public class PreferentialContent {
	public float fix_money = 0f;
}
