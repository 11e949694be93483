/*
 * Home-page promotion button that holds only its name.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 首页广告
 * 
 * 
 */
public class PromotionButton implements Serializable{
	public String name;

}
