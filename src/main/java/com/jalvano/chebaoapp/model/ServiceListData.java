/*
 * A service category: id, name, normal and active icons, a banner, an action read from _command,
 * and subCategories; every other field reads the JSON key of its own name.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 服务数据类型，
 *
 *
 */
public class ServiceListData implements Serializable {
    @SerializedName("id")
    public String id; // 类目id

	@SerializedName("name")
	public String name; // 捷坤
    @SerializedName("icon")
	public String icon;
    @SerializedName("icon_active")
	public String icon_active;
    @SerializedName("banner")
	public ServiceListBannerData banner;
    @SerializedName("_command")
	public CommandData command;

    @SerializedName("subCategories")
	public List<ServiceListDataItems> subCategories;

    /**
     * Non-static inner class for the category banner, holding its url, image and title.
     */
    public class ServiceListBannerData implements Serializable{
        @SerializedName("url")
        public String url;
        @SerializedName("image")
        public String image;
        @SerializedName("title")
        public String title;
    }


}
