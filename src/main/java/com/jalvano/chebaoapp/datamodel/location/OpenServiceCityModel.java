package com.jalvano.chebaoapp.datamodel.location;

import java.util.ArrayList;

/**
 * 开通服务对应的城市实体类
 *
 */
public class OpenServiceCityModel {
	/**
	 * 返回的城市列表
	 */
	public ArrayList<CityInfoModel> data;

	/**
	 * 城市实体类
	 */
	public class CityInfoModel {
		/**
		 * 城市id
		 */
		public String city_id;
		/**
		 * 城市名称
		 */
		public String name;
		/**
		 * 是否被选中
		 */
		public boolean is_select = false;
	}
}
