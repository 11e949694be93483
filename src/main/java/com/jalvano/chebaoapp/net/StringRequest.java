/*
 * Volley request that decodes the response body as text, using the charset from the response
 * headers, and delivers it to a listener. When both pagination headers are present, their values
 * are spliced into the start of the body as page_count and total_count fields before delivery. The
 * decoded text, without those fields, is also passed to ResponseResult.handleResult.
 */
package com.jalvano.chebaoapp.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringRequest extends Request<String> {
	private String page_count = "";
	private String total_count = "";
	private final Response.Listener<String> mListener;
	private StringBuffer stringBuffer;

	public StringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {

			Map<String, String> map = response.headers;
			page_count = map.get("X-Pagination-Page-Count");
			total_count = map.get("X-Pagination-Total-Count");
			// Both headers are required. For example, a page count of 3 and a total of 25 turn the
			// body {"x":1} into {"page_count":3,"total_count":25,"x":1}.
			if (page_count != null && total_count != null) {
				String generate_total = "\"total_count\":" + total_count + ",";
				String generate_page = "\"page_count\":" + page_count + ","+generate_total;

				parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));

				// Put the pagination fields at the start of the JSON object
				stringBuffer = new StringBuffer(parsed);
				// Offset 1 places the text just after the body's first character, which is
				// expected to be the opening '{'.
				stringBuffer.insert(1, generate_page);
			}else{
				parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));

			}

		} catch (UnsupportedEncodingException e) {
			// If the header charset is unsupported, decoding falls back to the platform default
			// charset.
			parsed = new String(response.data);
		}
		ResponseResult.handleResult(parsed);
		if (stringBuffer != null) {
			return Response.success(stringBuffer.toString(),
					HttpHeaderParser.parseCacheHeaders(response));
		}
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
