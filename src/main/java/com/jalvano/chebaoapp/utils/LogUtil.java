/*
 * Static logging wrappers around android.util.Log that print only while isDebug is true, using
 * either the default tag "Echo" or a tag the caller supplies.
 */
package com.jalvano.chebaoapp.utils;

import android.util.Log;

public class LogUtil {
	/**
	 * Throws, so the class is usable only through its static methods.
	 */
	public LogUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	/**
	 * Public and mutable; setting it false silences every method here.
	 */
	public static boolean isDebug = true;// 是否需要打印日志

	private static final String TAG = "Echo";


	/**
	 * 下面四个是默认TAG的函数
	 */
	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}


	/**
	 * 下面是传入自定义tag的函数
	 */
	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(tag, msg);
	}
}
