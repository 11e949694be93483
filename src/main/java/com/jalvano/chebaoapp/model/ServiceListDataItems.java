/*
 * A sub-category with id, name and an action from _command; its services JSON array is read into
 * items as ServiceListItems.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceListDataItems implements Serializable{
    @SerializedName("id")
    public String id; // 类目id

	@SerializedName("name")
	public String name;
    @SerializedName("_command")
    public CommandData command;
    @SerializedName("services")
	public List<ServiceListItems> items;

}
