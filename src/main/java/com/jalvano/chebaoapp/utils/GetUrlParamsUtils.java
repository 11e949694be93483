package com.jalvano.chebaoapp.utils;

import java.util.HashMap;

/**
 * Reads the query parameters of a link.
 */
public class GetUrlParamsUtils {

    /**
     * The parameters after the first "?" of url as name to value, e.g.
     * "http://host/?op=useapp&json=%7B%7D" gives op=useapp and json=%7B%7D. Values are left
     * URL-encoded (callers decode "json" themselves); a name without "=" maps to "". A link
     * without a query gives an empty map.
     */
    public static HashMap<String, String> getUrlParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        // A fragment ends the query, so "a=1#top" gives a=1.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pieces from "&&" or a leading "&" are skipped; a repeated name keeps its last
        // value.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                // Split at the first "=" only, so "k=a=b" gives k to "a=b".
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
