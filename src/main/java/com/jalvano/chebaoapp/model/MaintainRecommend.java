/*
 * Serializable project reference with tips, both defaulting to "".
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class MaintainRecommend implements Serializable{
	public String project_id = "";
	public String tips = "";
}
