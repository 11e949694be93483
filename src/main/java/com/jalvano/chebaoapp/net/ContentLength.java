/*
 * Joins the parameters as key=value pairs separated by '&' and returns that text's character count
 * as a decimal string, or "0" for a null map.
 */
package com.jalvano.chebaoapp.net;

public class ContentLength {

	public static String calculateContentLength(ParamsMap paramsmap) {
		StringBuilder s = new StringBuilder();
		int length=0;
		if(paramsmap==null) {
			return "0";
		}
		for (String key : paramsmap.keySet()) {
			s.append(key);
			s.append("=");
			s.append(paramsmap.get(key));
			s.append("&");
		}
		if (s.length() > 0) {
			s.delete(s.length()-1, s.length());
		}
		String ss=s.toString();
		length=ss.length();
		return length+"";
	}
}
