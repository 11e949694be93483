/*
 * Exposes getUserKey to WebView JavaScript through @JavascriptInterface; each call shows the
 * received id as a short toast and logs it at error level.
 */
package com.jalvano.chebaoapp.business.regionalization;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class AppClass {

	private Context context;

	public AppClass(Context context) {

		this.context = context;

	}

	@JavascriptInterface
	public	void getUserKey(String id) {

		Toast.makeText(context, "" + id, Toast.LENGTH_SHORT).show();
		Log.e("Tag", "读取到userKey : " + id);

	}

}
