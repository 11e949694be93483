package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 年卡订单列表的年卡数组，包括未激活和已激活
 *
 *
 */
public class AnnualcardListItems implements Serializable {
	/**
	 * "annual_card_id": "20", //加盟店ID
	 */
	public String annual_card_id = "";
	/**
	 * "created_at": 1480121388, //创建时间
	 */
	public long created_at = 0;
	/**
	 * "goods_id": 0,
	 */
	public String goods_id = "";
	/**
	 * "goods_name": 商品名称,
	 */
	public String goods_name = "";
	/**
	 * "goods_sku_id": 0,
	 */
	public String goods_sku_id = "";
	/**
	 * "id": "47", //年卡账户ID
	 */
	public String id = "";
	/**
	 * "jekun_user_id": "7348", //茄子用户ID
	 */
	public String jekun_user_id = "";
	/**
	 * "last_num": 1, //剩余可免费保养次数
	 */
	public int last_num = 0;
	/**
	 * "market_price": "1900",//市场价
	 */
	public String market_price = "";
	/**
	 * "origin_total_money": "1900",//年卡总价
	 */
	public String origin_total_money = "";
	/**
	 * "price": "1900", //用户支付价
	 */
	public String price = "";

	/**
	 * service_id": "7"//
	 */
	public String service_id = "";
	/**
	 * "total_num": 1, //总的可用保养次数
	 */
	public int total_num = 0;
	/**
	 * "updated_at": 1480121388, //更新时间
	 */
	public long updated_at = 0;
	/**
	 * "group_code": "newpkg_group",
	 */
	public String group_code = "";
	/**
	 * "valid_end_at": "1794312588", //年卡有效期
	 */
	public String valid_end_at = "";
	/**
	 * "vendor_id": //加密卡号
	 */
	public String vendor_id = "";
	/**
	 * "name": //年卡名称
	 */
	public String name = "";
	/**
	 * "thumb": //缩略图
	 */
	public String thumb = "";
	
	/**
	 * areaLabel"//年卡适用范围
	 */
	public String areaLabel;
	
	/**
	 * "valid_end_label"//有效期标签
	 */
	public String valid_end_label;
	
	/**
	 * "is_valid"// 0 未激活 1激活
	 */
	public String is_valid;
	
	/**
	 * 是否选中的
	 */
	public boolean isSelected = false;

    /**
     *销售数量
     */
    public int sale_count;
}
