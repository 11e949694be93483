/*
 * Computes an MD5 digest of a string and renders it as lowercase hex through the hexDigits table.
 */
package com.jalvano.chebaoapp.utils;

import java.security.MessageDigest;

public class Md5Util {
	
	/**
	* 转换字节数组为16进制字串
	* @param b 字节数组
	* @return 16进制字串
	*/ 
	public static String byteArrayToHexString(byte[] b){ 
	    StringBuffer resultSb = new StringBuffer(); 
	    for (int i = 0; i < b.length; i++){
	    	resultSb.append(byteToHexString(b[i])); 
	   	} 
	    return resultSb.toString(); 
	}
	/**
	* 转换byte到16进制
	* @param b 要转换的byte
	* @return 16进制格式
	*/
	private static String byteToHexString(byte b) { 
	    // Adding 256 maps a negative byte to 0..255, and the two digits are n/16 and n%16; for -1,
	    // n is 255, giving "ff".
	    int n = b; 
	    if (n < 0) n = 256 + n; 
	    int d1 = n / 16; 
	    int d2 = n % 16; 
	    return hexDigits[d1] + hexDigits[d2]; 
	} 
	private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b","c", "d", "e", "f"};
	
	/**
	* MD5编码
	* @param origin 原始字符串
	* @return 经过MD5加密之后的结果
	*/
	public static String MD5Encode(String origin){
		// Normally returns the 32-character hex digest. A null origin gives null, and if the MD5
		// lookup throws, the copy of origin made first is returned.
		String resultString = null;
		try{ 
		    resultString = new String(origin); 
		    MessageDigest md = MessageDigest.getInstance("MD5"); 
		    resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
		} catch (Exception e){
			e.printStackTrace();
		} 
			return resultString; 
	}

}
