package com.jalvano.chebaoapp.net;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Appends request parameters to a url as a query string, for GET requests.
 */
public class GetRequestUtil {

    /**
     * Returns the url with the params appended as "key=value" pairs. Some callers URL-encode a value
     * themselves, so an escape such as %E5 is kept as it is; other characters a query may not hold
     * (spaces, '&', '=', non-ASCII) are percent-encoded as UTF-8, as Android's HTTP stack does. The query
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
            // Skipped before the separator is used, so if the first value is null the next pair
            // still starts with the given separator.
            if (entry.getValue() == null) {
                continue;
            }
            builder.append(separator).append(encode(entry.getKey())).append('=')
                    .append(encode(entry.getValue()));
            // Only the first pair written uses the given separator.
            separator = "&";
        }
        return builder.toString();
    }

    private static String encode(String text) {
        StringBuilder out = new StringBuilder();
        // Works on the UTF-8 bytes, so a non-ASCII character becomes several escapes, e.g. "é"
        // gives "%C3%A9" and a space gives "%20".
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // '%' is kept so values that are already escaped are not escaped a second time; a bare
            // "50%" therefore also stays "50%".
            if (c < 0x80 && (Character.isLetterOrDigit(c) || "-._~%+!$'()*,;:@/?".indexOf(c) >= 0)) {
                out.append((char) c);
            } else {
                // High nibble, then low nibble, as upper-case hex: '&' (0x26) becomes "%26".
                out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return out.toString();
    }
}
