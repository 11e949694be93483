package com.jalvano.chebaoapp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest, used by {@link HMACSHA1} for the inner and outer hash rounds.
 */
public class SHA1 {

    /**
     * Returns the 20-byte SHA-1 digest of the given bytes.
     */
    public byte[] getDigestOfBytes(byte[] data) {
        try {
            // A new MessageDigest each call, so this object keeps no state between calls.
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime is required to provide SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
