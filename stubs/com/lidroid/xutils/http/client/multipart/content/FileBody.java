/* Stand-in for xUtils 2 FileBody (not served by Maven Central): a file part, handed on to Apache
 * httpmime's org.apache.http.entity.mime.content.FileBody. */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file) {
        super(file);
    }
}
