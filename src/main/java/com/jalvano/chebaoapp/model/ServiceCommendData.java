package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ServiceCommendData 服务数据类型，
 * 通过code 来区分 code = 101 为 套餐
 * code = 100 为 服务列表

 */ 

 

public class ServiceCommendData implements Serializable {
	/**
	 * code tells the two shapes apart: 100 is a plain service list and 101 is a package list;
	 * compare as strings.
	 */
	@SerializedName("code")
	public String code; // =========================== 普通列表的code为100，其余情况code为101
    @SerializedName("status")
	public String status; // 状态
	@SerializedName("message")
	public String message;
    @SerializedName("id")
	public String id; // 类目id
	@SerializedName("service_category_id")
	public String service_category_id;//对应的服务分类id

	/**
	 * No annotation, so it maps by field name.
	 */
	public List<ServicePackageData> packages;

    @SerializedName("name")
	public String name; // 捷坤
	public String is_deleted; //是否删除
	public String created_at; //创建时间
	public String updated_at; //最后更新时间
	public String type; //套餐类型，vip跟普通的
	public String description; // 内容描述

}
