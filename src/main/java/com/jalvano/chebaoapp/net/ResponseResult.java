/*
 * Checks a raw response with ResponseParser and, only when it reports "true", parses it as
 * SuperParser to read ext_data and walk its location entries into quoted key/value text.
 */
package com.jalvano.chebaoapp.net;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.model.ExtData;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.Map;

public class ResponseResult {

	public static void handleResult(String result) {
		String obj = "";
		Gson gson = new Gson();
		if (result != null && !(result.equals(""))) {
			String judgeResult = ResponseParser.objectToResult(result);
			// Any result other than the exact string "true", including null or empty, ends
			// processing here.
			if (judgeResult == null || (judgeResult.equals("")) || !judgeResult.equals("true")) {
				return;
			}
			ExtData extData = gson.fromJson(result, SuperParser.class).ext_data;
			if (extData != null && extData.location != null) {
				// Only a Map-valued location is walked, and other types are skipped.
				if (extData.location instanceof Map) {

					Map map = (Map) extData.location;
					for (Object key : map.keySet()) {
						String keyName = key.toString();
						obj += "\"" + keyName + "\":\"" + map.get(keyName) + "\",";
					}
				}
			}
		}

	}
}
