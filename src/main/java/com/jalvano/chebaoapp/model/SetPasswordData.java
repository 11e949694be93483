/*
 * Extends login data with is_new, promotion buttons and entries, and a service object; annotated
 * names bind same-named JSON keys through Gson.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SetPasswordData extends LoginData implements Serializable {

	@SerializedName("is_new")
	public int is_new;

	public List<PromotionButton> button;

	public List<PromotionData> promotion;

	@SerializedName("service")
	public RegisterSuccessService service;

}
