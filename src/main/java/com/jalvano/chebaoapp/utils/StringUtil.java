package com.jalvano.chebaoapp.utils;

import android.net.Uri;

/**
 * String helpers used when building requests and filling views.
 */
public class StringUtil {

    /**
     * True when the string has content (not null and not ""), false for null or "": e.g. a
     * parameter is sent only when this is true.
     */
    public static boolean isNotEmpty(String str) {
        // Whitespace counts as content: " " gives true.
        return str != null && !str.equals("");
    }

    /**
     * The string itself, or "" for null, so it can be shown or concatenated safely.
     */
    public static String isEmptyStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * The part of the url after its path, rebuilt with every query value percent-encoded (UTF-8):
     * "?key=value&amp;..." followed by "#fragment" if there is one; "" when there is neither. For
     * "http://h/p?name=车 宝#top" this gives "?name=%E8%BD%A6%20%E5%AE%9D#top".
     */
    public static String getAdditionUrl(String url) {
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // Values come back decoded and are encoded once; a repeated name keeps all its
                // values, grouped at its first position: "?a=1&b=2&a=3" gives "?a=1&a=3&b=2".
                for (String value : uri.getQueryParameters(name)) {
                    sb.append(sb.length() == 0 ? "?" : "&");
                    sb.append(Uri.encode(name)).append("=").append(Uri.encode(value));
                }
            }
        }
        // The fragment is kept in its encoded form, so it is not encoded twice.
        String fragment = uri.getEncodedFragment();
        if (fragment != null) {
            sb.append("#").append(fragment);
        }
        return sb.toString();
    }
}
