package com.jalvano.chebaoapp.network.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor that wraps each response body so that reading it reports download progress
 * to a {@link DownloadProgressListener}.
 */
public class DownloadProgressInterceptor implements Interceptor {

    /**
     * Called on every read of the body.
     */
    public interface DownloadProgressListener {
        /**
         * @param bytesRead     bytes read so far
         * @param contentLength total body length, or -1 if unknown
         * @param done          true once the end of the body has been reached
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Every response passing through this interceptor is wrapped, and the same listener sees
        // all of them.
        Response response = chain.proceed(chain.request());
        // Nothing is read here. Progress is reported only as the caller reads the wrapped body.
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener))
                .build();
    }

    /**
     * Response body that counts the bytes read through it.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final DownloadProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            // -1 when the length is unknown; the listener then gets -1 as the total.
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Made once, so repeated source() calls share one buffer and one running total. A
            // second wrap would restart the count at 0.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(counting(body.source()));
            }
            return bufferedSource;
        }

        private Source counting(Source source) {
            return new ForwardingSource(source) {
                // Running total for this body only.
                private long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read returns -1 at the end of the body.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Called on every read, on the thread doing the reading, including the final
                    // -1 read, where done is true and the total stays. A 10-byte body read as 8
                    // then 2 gives (8,10,false), (10,10,false), (10,10,true).
                    listener.update(totalBytesRead, body.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
