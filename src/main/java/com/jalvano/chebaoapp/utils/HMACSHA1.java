/*
 * Builds an HMAC-SHA1 digest by hand on top of the SHA1 helper's getDigestOfBytes. Separately, it
 * hashes strings to lowercase hex with the platform SHA-1 MessageDigest through bytes2Hex.
 */
package com.jalvano.chebaoapp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HMACSHA1 {
	/**
	 * 
	 * @param
	 * text
	 * -是要签名的明文
	 * @param
	 * key
	 * -是签名的密钥
	 * @return
	 *         HMAC-SHA1 摘要
	 */
	public static byte[] getHmacSHA1(String text, String key) {
		byte HMAC_SHA1_KEY_ipad[] = new byte[64];
		byte HMAC_SHA1_KEY_opad[] = new byte[64];
		byte HMAC_SHA1_KEY_ki[] = new byte[64];
		byte hash[] = new byte[64];
		

		int i;
		byte b[] = null;
		int keylen = key.length();
		SHA1 sha = new SHA1();
		
		// Keys longer than the 64-byte block are hashed first; shorter ones are copied in and the
		// rest of the block stays zero.
		if (keylen > 64) {
			b = key.getBytes();
			b = sha.getDigestOfBytes(b);
			for (i = 0; i < b.length; i++) {
				HMAC_SHA1_KEY_ki[i] = b[i];
			}
		} else {
			b = key.getBytes();
			for (i = 0; i < b.length; i++) {
				HMAC_SHA1_KEY_ki[i] = b[i];
			}
		}
		for (i = keylen; i < 64; i++)
			HMAC_SHA1_KEY_ki[i] = 0;
		// The padded key is XORed with the inner and outer pad bytes, and the result is hash(opad
		// || hash(ipad || text)).
		for (i = 0; i < 64; i++) {
			HMAC_SHA1_KEY_ipad[i] = (byte) (HMAC_SHA1_KEY_ki[i] ^ 0x36);
			HMAC_SHA1_KEY_opad[i] = (byte) (HMAC_SHA1_KEY_ki[i] ^ 0x5c);
		}
		
		
		b = join(HMAC_SHA1_KEY_ipad, text.getBytes());
		
		b = join(HMAC_SHA1_KEY_opad,sha.getDigestOfBytes(b));
		b = sha.getDigestOfBytes(b);
		hash = b;
		return hash;
	}

	private static byte[] join(byte[] byte1, byte[] byte2) {
		byte b[] = new byte[byte1.length + byte2.length];
		for (int i = 0; i < byte1.length; i++) {
			b[i] = byte1[i];
		}
		for (int i = 0; i < byte2.length; i++) {
			b[byte1.length + i] = byte2[i];
		}
		return b;
	}
	
	
	public static String sha1Encrypt(String str) {  
	      MessageDigest md = null;  
	      byte[] b = str.getBytes();
	          try {  
	              md = MessageDigest.getInstance("SHA-1");  
	              md.update(b);  
	              b = md.digest();  
	          } catch (NoSuchAlgorithmException e) {  
	              // Returns null instead of throwing when SHA-1 is unavailable.
	              return null;  
	          }  
	      return bytes2Hex(b);  
	  }
	  
	  public static String bytes2Hex(byte[] bytes) {  
	      String sign = "";  
	      for (int i = 0; i < bytes.length; i++) {  
	          // Masking with 0xFF maps a signed byte to 0..255, so toHexString never sees a
	          // negative value, and single digits get a leading zero; for example -1 gives "ff"
	          // and 10 gives "0a".
	          String hex = Integer.toHexString(bytes[i] & 0xFF);  
	            
	          if(hex.length() == 1){  
	              sign += "0";  
	          }  
	          sign += hex;  
	      }  
	      return sign;  
	  }  
}
