package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * app/jekun-shop/cart-new 新购物车
 * 
 */
public class AbleShoppingcart implements Serializable {

	/**
	 * One class serves both top-level cart lines and their nested children in goods_list.
	 */
	public String id = "";// 商品ID(茄子)或者规格ID(茄子)
	public String item_name = "";// 名称 截取必选
	public String item_sub_name = "";// 商品二级名称
	public String item_logo = "";// /Logo
	public String item_type = "";// 类型1茄子品,3茄子保养,4茄子组合,6茄子打包,7车宝组合, 8车宝服务
	public String desc_url = "";// 有则显示描述
	public String desc = "";// 描述

	public SkuData2 goods_sku;// 商品规格
	/**
	 * Same type nested, so a bundle or service line carries its own children; may be null for
	 * plain items.
	 */
	public List<AbleShoppingcart> goods_list;// 二级子列表，存组合包或车宝服务
	public GoodsBasicData goods;// 存所有商品基本信息
	public MarketingCenterData marketing_content;// 营销提示
	public AbleShoppingcarInstanly instant_reduction;// 降价信息提示
	public int item_number;// 选择的数量

	/**
	 * Set only on the client and never sent by the server; 0 means unselected.
	 */
	public int isSelected = 0;// 本地字段,非实体字段

}
