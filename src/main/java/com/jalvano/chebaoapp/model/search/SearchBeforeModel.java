/*
 * Holds data prepared before a search: a type, a url and an optional command carrying a name and
 * Content payload; nested classes are static.
 */
package com.jalvano.chebaoapp.model.search;

import com.jalvano.chebaoapp.model.Content;

/**
 * 搜索之前的操作，准备的后台数据
 */

public class SearchBeforeModel {

    public BeforeModel data;

    public static class BeforeModel {
        public String type = "";
        public CommandModel command = null;
        public String url = "";

    }

    public static class CommandModel {
        public String command_name = "";
        public Content data = null;
    }
}
