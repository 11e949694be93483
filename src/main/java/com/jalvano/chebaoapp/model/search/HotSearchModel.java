/*
 * Holds hot-search strings, null until set, and a show-all flag defaulting to true.
 */
package com.jalvano.chebaoapp.model.search;

import java.util.ArrayList;

/**
 * 热门搜索的model
 */

public class HotSearchModel {

    public ArrayList<String> data = null;

    public boolean is_show_all = true;// 是否显示全部
}
