package com.jalvano.chebaoapp.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Appends request parameters to a url as a query string, for GET requests.
 */
public class GetRequestUtil {

    /**
     * Returns the url with the params appended as "key=value" pairs, UTF-8 URL-encoded. The query
     * starts with "?", or with "&" when the url already has one. Null values are left out; null or
     * empty params return the url unchanged.
     */
    public static String jointUrl(String url, ParamsMap params) {
        return joint(url, url.contains("?") ? "&" : "?", params);
    }

    /**
     * Like jointUrl, for urls that already carry a query string: the params always follow "&".
     */
    public static String jointUrl2(String url, ParamsMap params) {
        return joint(url, "&", params);
    }

    private static String joint(String url, String separator, ParamsMap params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            builder.append(separator).append(encode(entry.getKey())).append('=')
                    .append(encode(entry.getValue()));
            separator = "&";
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new AssertionError(e);
        }
    }
}
