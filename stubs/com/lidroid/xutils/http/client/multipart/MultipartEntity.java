/* Stand-in for xUtils 2 MultipartEntity (not served by Maven Central): a multipart/form-data
 * HttpEntity, handed on to Apache httpmime's org.apache.http.entity.mime.MultipartEntity. */
package com.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    /**
     * @param boundary the part boundary
     * @param charset  charset for part headers, or null for the default
     */
    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()), boundary, charset);
    }
}
