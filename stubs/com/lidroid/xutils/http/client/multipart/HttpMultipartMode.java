/* Stand-in for xUtils 2 HttpMultipartMode (not served by Maven Central): the multipart modes,
 * mapped by name onto Apache httpmime's org.apache.http.entity.mime.HttpMultipartMode. */
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}
