/*
 * Holds recommended-search entries, each with an id, a name and a list of brands that have an id
 * and name; lists start null and strings empty.
 */
package com.jalvano.chebaoapp.model.search;

import java.util.ArrayList;

public class RecommendSearchModel {

    public ArrayList<RecommendSearchDataItemModel> data = null;


    public class RecommendSearchDataItemModel {
        public String id = "";
        public String name = "";
        public ArrayList<RecommendSearchDataBrandModel> brand = null;
    }

    public class RecommendSearchDataBrandModel {
        public String id = "";
        public String name = "";
    }

}
