/*
 * Serializable service item in an annual-card order, listed by AnnualCardsData and
 * AnnualcardDetailData. The JSON key "package" is bound to packages through SerializedName,
 * because package is a reserved Java word. _links holds a nested Links whose self entry is a Link.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单列表（items订单服务列表的）
 *
 *
 */
public class AnnualCardsItems implements Serializable{

	/**
	 *             "id": "1",
	 */
	public String id;
	/**
	 *             id": "1",
	 */
	public String annual_card_id;
	/**
	 *             "origin_total_money": "3290",
	 */
	public String origin_total_money;
	/**
	 *             "price": "2455.00", //年卡价格
	 */
	public String price;
	/**
	 *             "last_num": "1", //剩余次数
	 */
	public int last_num;
	/**
	 *             "total_num": "1", // 总共次数
	 */
	public int total_num;
	/**
	 *             "created_at": 1497781781,
	 */
	public long created_at;
	/**
	 *             "updated_at": 1497795257,
	 */
	public long updated_at;
	/**
	 *             "package_id": "1",
	 */
	public String package_id;
	/**
	 *             "package_name": "东风日产",
	 */
	public String package_name;
	/**
	 *             "service_id": "7",
	 */
	public String service_id;
	/**
	 *             "image": 图片地址
	 */
	public String image;
	/**
	 *             "market_price": "3290", // 市场价
	 */
	public String market_price;
	/**
	 * package: 套餐包对象
	 */
	@SerializedName("package")
	public PackageOrderData packages;
	/**
	 * _links: {"self": {"href": 套餐包详情页地址}}
	 */
	public Links _links;

	public String getPackage_name() {
		return package_name;
	}

	public Links get_links() {
		return _links;
	}

	/**
	 * Java serialization of an item walks into this object, so Links and its Link must both be
	 * serializable or writing fails.
	 */
	public static class Links implements Serializable {
		public Link self;

		public Link getSelf() {
			return self;
		}
	}

}
