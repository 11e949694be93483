/*
 * Shows a failure toast with the server's message for any ErrorData status except "401", which
 * shows nothing; null data also does nothing.
 */
package com.jalvano.chebaoapp.net;

import android.content.Context;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.view.CustomToast;

public class RequestFailManager {

	public static void handleError(Context context, ErrorData data) {
		if (data == null)
			return;
		switch (data.status) {
		case "401":
			break;
		default:
			CustomToast.toast(context, data.message, R.drawable.operate_fail);
			break;
		}
	}
}
