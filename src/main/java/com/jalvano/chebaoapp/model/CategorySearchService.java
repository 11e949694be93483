/*
 * Service summary carrying id, type and name as strings.
 */
package com.jalvano.chebaoapp.model;

public class CategorySearchService {
    public String id;
    public String type;
    public String name;
}
