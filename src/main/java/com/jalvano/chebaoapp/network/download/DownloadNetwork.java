/*
 * Downloads a file from an absolute URL into a given directory and file name, reporting progress
 * and failures through a NetworkDownloadContact. download builds a one-off OkHttp client with a
 * progress interceptor and a Retrofit instance based on the URL's host, then enqueues a GET on
 * DownloadService. When the response arrives, writeResponseBodyToDisk creates the target file and
 * copies the body into it. Only failures go to onFail; progress, including the final done flag,
 * goes to onComplete.
 */
package com.jalvano.chebaoapp.network.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jalvano.chebaoapp.contact.publics.NetworkDownloadContact;
import com.jalvano.chebaoapp.network.BaseNetwork;
import com.jalvano.chebaoapp.utils.DownloadUtil;
import com.jalvano.chebaoapp.utils.ExceptionUtil;
import com.jalvano.chebaoapp.utils.FileV2Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownloadNetwork extends BaseNetwork {

    public DownloadNetwork(Context context) {
        super(context);
    }
    @Override
    public void initRetrofit() {
        reftrofit = new Retrofit.Builder()
                .baseUrl("https://api.jalvano.com")
                .build();
    }

    public interface DownloadService {
        @GET
        Call<ResponseBody> download(@Url String fileUrl);
    }

    /**
     * 带有进度动画的下载
     */
    public void download(final String path, final String fileName, String url, final NetworkDownloadContact callback) {
        // Every progress update goes to onComplete with null body and headers, so the done flag is
        // what marks the end of the transfer.
        DownloadProgressInterceptor interceptor = new DownloadProgressInterceptor(new DownloadProgressInterceptor.DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                callback.onComplete(null,null,bytesRead,contentLength,done);
            }
        });

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String baseUrl = "http://" + host + "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .build();
        DownloadService service = retrofit.create(DownloadService.class);
        Call<ResponseBody> call = service.download(url);

        // On Android, Retrofit runs enqueue callbacks on the main thread, so the disk write in
        // onResponse runs there. With no @Streaming on the method, the whole body is read into
        // memory before onResponse.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Retrofit leaves the body null for non-2xx responses, and that case is reported
                // with the HTTP code. A successful write sends nothing further from here, so
                // completion is signalled only through the progress listener.
                if(response != null && response.body() == null) {
                    callback.onFail(null,response.headers(),"error response " + response.code());
                } else if(response != null) {
                    boolean writtenToDisk = writeResponseBodyToDisk(path,fileName,response.body());
                    Log.d("tag", "file download was a success? " + writtenToDisk);
                    String body = response.body().toString();
                    Headers headers = response.headers();
                    if (!writtenToDisk) {
                        callback.onFail(body,headers,"error to write to disk");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // 下载失败
                Log.e("donwload error",t.toString());
                String errorString = t.toString();
                callback.onFail(null,null,errorString);
            }
        });
    }

    /**
     * Returns true only after every byte is copied and flushed, and false on any IOException from
     * opening, reading, writing or closing. A failed createSDFile is only logged, and
     * FileOutputStream then creates or truncates the file itself.
     */
    private boolean writeResponseBodyToDisk(String dirPath,String fileName,ResponseBody body) {

        try {
            try {
                FileV2Util.createSDFile(dirPath,fileName);
                Log.d("创建文件成功","yes");
            } catch (Exception e) {
                ExceptionUtil.HandleException(e);
                Log.d("创建文件错误",e.toString());
            }
            String filePath = DownloadUtil.getDownloadFilePath(dirPath,fileName);
            File downloadFile = new File(filePath);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Each read fills at most 4096 bytes and only the count read is written. If every
                // read fills the buffer, a 10,000-byte body is written as 4096, 4096 and 1808.
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(downloadFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                Log.d("写入失败原因",e.toString());
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Log.d("写入失败原因2",e.toString());
            return false;
        }
    }
}
