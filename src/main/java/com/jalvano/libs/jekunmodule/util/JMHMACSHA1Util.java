package com.jalvano.libs.jekunmodule.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HMAC-SHA1 (RFC 2104) used to sign API requests.
 */
public class JMHMACSHA1Util {

    /**
     * Signs the UTF-8 bytes of text with the UTF-8 bytes of key and returns the 20-byte digest.
     * Keys longer than the 64-byte block are hashed first; an empty key is allowed.
     */
    public static byte[] getHmacSHA1(String text, String key) throws NoSuchAlgorithmException {
        Charset utf8 = Charset.forName("UTF-8");
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] keyBytes = key.getBytes(utf8);
        if (keyBytes.length > 64) {
            keyBytes = sha1.digest(keyBytes);
        }
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];
        for (int i = 0; i < 64; i++) {
            // The key is padded with zero bytes to the 64-byte block.
            byte k = i < keyBytes.length ? keyBytes[i] : 0;
            ipad[i] = (byte) (k ^ 0x36);
            opad[i] = (byte) (k ^ 0x5c);
        }
        sha1.update(ipad);
        // Inner hash: SHA-1 of ipad followed by the text. digest() resets the MessageDigest, so it
        // is reused for the outer hash.
        byte[] inner = sha1.digest(text.getBytes(utf8));
        sha1.update(opad);
        // Outer hash: SHA-1 of opad followed by the 20-byte inner hash.
        return sha1.digest(inner);
    }
}
