package com.jalvano.libs.jekunmodule.util;

import android.util.Base64;

/**
 * Base64 encoding used to turn the HMAC-SHA1 digest into the text of the Authorization header.
 */
public class JMBase64Util {

    /**
     * Encodes the bytes as standard Base64 on one line (padding kept, no line breaks), so the
     * result can go straight into a header.
     */
    public String encode(byte[] data) {
        // The DEFAULT flag would add line breaks, which a header value cannot hold.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
