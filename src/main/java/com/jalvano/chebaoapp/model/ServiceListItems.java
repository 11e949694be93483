package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One service of a service category.
 */
public class ServiceListItems implements Serializable {
    /**
     * Each JSON key is named explicitly, so renaming a field does not change which key is read. A
     * missing key leaves the field null, or 0 for the int.
     */
    @SerializedName("id")
    public String id; // 服务id

    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public String image;

    /**
     * Service type, e.g. "TYPE_VEHICLE_TAX".
     */
    @SerializedName("type")
    public String type;

    /**
     * 1 when accessories matching the car are recommended, so the car-matching screen opens.
     */
    @SerializedName("is_recommend_accessory")
    public int is_recommend_accessory;

    /**
     * When set, a tap runs this command instead of opening a screen by type.
     */
    @SerializedName("_command")
    public CommandData command;
}
