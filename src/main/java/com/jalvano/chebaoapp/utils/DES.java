package com.jalvano.chebaoapp.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES decryption of parameters received in links ("deciphering" commands).
 */
public class DES {

    /**
     * Decrypts Base64 text encrypted with DES (ECB, PKCS5 padding) under the first 8 bytes of
     * key (UTF-8), and returns the plain text as UTF-8.
     */
    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        // DESKeySpec reads only the first 8 bytes; a key shorter than 8 bytes throws
        // InvalidKeyException.
        DESKeySpec keySpec = new DESKeySpec(decryptKey.getBytes(utf8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        // A wrong key or damaged text normally fails the padding check with BadPaddingException.
        byte[] plain = cipher.doFinal(Base64.decode(decryptString, Base64.DEFAULT));
        return new String(plain, utf8);
    }
}
