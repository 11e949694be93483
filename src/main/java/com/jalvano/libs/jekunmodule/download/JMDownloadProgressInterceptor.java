/*
 * Counts the bytes of each HTTP response body as it is read and reports the running total to a
 * listener. intercept lets the request proceed, wraps the body's source in a ForwardingSource that
 * adds up each read and calls the listener, and returns a copy of the response. That copy's body
 * keeps the original content type and length but reads through the counting source. Progress is
 * reported only while the caller consumes the body, on whichever thread does the reading.
 */
package com.jalvano.libs.jekunmodule.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp interceptor that reports download progress while the response body is read.
 */
public class JMDownloadProgressInterceptor implements Interceptor {

    /**
     * Fixed at construction and shared by every response this interceptor handles, so one listener
     * hears about all of them.
     */
    private DownloadProgressListener listener;

    public JMDownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Called as the body is read: bytes read so far, the body's length (-1 when unknown), and
     * done = true once the end of the body is reached.
     */
    public interface DownloadProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        final ResponseBody body = originalResponse.body();
        // A new anonymous source, and so a new totalBytesRead starting at 0, is built for each
        // response.
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // -1 marks the end of the stream rather than a count, so it adds nothing; reads of
                // 8192, 1808 and then -1 report totals 8192, 10000 and 10000, with done true only
                // on the last.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                listener.update(totalBytesRead, body.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        });
        // The rebuilt body must hand out the counting source, because reading the original body
        // would skip the listener.
        return originalResponse.newBuilder()
                .body(new ResponseBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public long contentLength() {
                        return body.contentLength();
                    }

                    @Override
                    public BufferedSource source() {
                        return source;
                    }
                })
                .build();
    }
}
