package com.jalvano.chebaoapp.utils;

/**
 * Standard Base64 text (RFC 4648 alphabet, "=" padding, no line breaks), as used for request
 * signatures.
 */
public class Base64 {

    /**
     * Encodes the bytes, e.g. {0x4d, 0x61, 0x6e} gives "TWFu".
     */
    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line breaks that the default flag inserts every 76 characters.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
