package com.jalvano.chebaoapp.business.regionalization;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class AppClass {

	private Context c;

	public AppClass(Context c) {

		this.c = c;

	}

	/**
	 * This annotation makes the method callable from page JavaScript; it shows the passed id and
	 * logs it.
	 */
	@JavascriptInterface
	public	void getUserKey(String id) {

		Toast.makeText(c, "" + id, Toast.LENGTH_SHORT).show();
		Log.e("Tag", "读取到userKey : " + id);

	}

}
