/*
 * One category search hit: a type string plus package, goods or service details.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * category的信息
 */
public class CategorySearchData {
    public String type;
    /**
     * package is a Java keyword, hence the renamed field and the explicit key.
     */
    @SerializedName("package")
    public CategorySearchPackage search_package;
    public SearchGoods goods;
    public CategorySearchService service;
}
