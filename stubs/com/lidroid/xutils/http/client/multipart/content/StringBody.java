/* Stand-in for xUtils 2 StringBody (not served by Maven Central): a text part, handed on to
 * Apache httpmime's org.apache.http.entity.mime.content.StringBody. */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
        super(text, charset);
    }
}
