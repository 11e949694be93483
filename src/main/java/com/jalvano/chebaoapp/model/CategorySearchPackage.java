/*
 * Service package summary: id, description URL, image, member and non-member prices, and name.
 */
package com.jalvano.chebaoapp.model;

public class CategorySearchPackage {
    public String id;
    public String desc_url;
    public String image;
    public String member_price;
    public String nonmember_price;
    public String package_name;
}
