/*
 * Flash-sale payload: link, sale details, its goods list and a more-entry command.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * @ClassName: PromotionScareData
 */
public class PromotionScareData extends ErrorData{

	public String scare_link = "";

	public PromotionScare promotion_scare;

	public List<ScareGoods> scare_goods;
	
	public ScareMore more;

}
