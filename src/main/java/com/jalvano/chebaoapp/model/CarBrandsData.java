/*
 * Groups car brands by index letter: each instance pairs a first_letter with the CarBrandsItems
 * listed under it.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarBrandsData  implements Serializable {
    @SerializedName("first_letter")
    public String first_letter;
    public List<CarBrandsItems> items;
}
