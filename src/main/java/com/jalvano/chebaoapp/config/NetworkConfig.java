/*
 * Holds a network timeout value and its user-facing timeout message.
 */
package com.jalvano.chebaoapp.config;

/**
 * 网络
 */
public class NetworkConfig {

	/**
	 * Not final, so any code can change it at runtime for every later reader.
	 */
	public static long kNetworkTimeout = 60;
	public static String kTimeoutMessage = "网络请求超时，请重试";
}
