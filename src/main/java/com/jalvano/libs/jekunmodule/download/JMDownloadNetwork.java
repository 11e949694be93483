/*
 * Downloads a file by URL with Retrofit and OkHttp and streams the response body into a file under
 * external storage, reporting progress and failures to a JMDownloadContact. download wraps a
 * JMDownloadProgressInterceptor listener around the callback, builds a per-call OkHttpClient and
 * Retrofit, and enqueues a GET of the full URL. On response, writeResponseBodyToDisk makes sure
 * the file exists through JMDownloadUtil.createSDFile and copies the body to
 * JMDownloadUtil.getDownloadFilePath, so both helpers must keep the same path layout.
 */
package com.jalvano.libs.jekunmodule.download;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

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

public class JMDownloadNetwork {
    /**
     * Rebuilt by the constructor and by setupNetwork through initRetrofit; download sends its
     * request through its own local Retrofit, not this field.
     */
    public Retrofit reftrofit;
    public Context context;

    public JMDownloadNetwork(Context context) {
        this.context = context;
        initRetrofit(null);
    }


    /**
     * 配置网络根路径，初始化retrofit相关类
     *
     * @param url 原路径
     * @return 错误时为false
     */
    private boolean setupNetwork(String url) {
        String baseUrl;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            baseUrl = scheme + "://" + host + "/";
        } catch (Exception e) {
            return false;
        }
        initRetrofit(baseUrl);
        return true;
    }

    /**
     * 初始化retrofit
     *
     * @param baseUrl 指定baseurl
     */
    public void initRetrofit(@Nullable String baseUrl) {
        if (baseUrl == null) {
            baseUrl = "https://api.vendor.example/";
        }
        this.reftrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 下载接口
     */
    public interface DownloadService {
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    /**
     * 异步下载文件
     *
     * @param path 要下载的文件的本地路径（有对应规则）
     * @param url  文件的下载链接
     */
    public void download(String path, String fileName, String url, final JMDownloadContact callback) {
        setupNetwork(url);

        // Each update the interceptor sends to this listener goes to callback.onComplete with null
        // body and headers, so onComplete can fire many times and the done flag marks the last
        // report.
        JMDownloadProgressInterceptor downloadProgressInterceptor = new JMDownloadProgressInterceptor(new JMDownloadProgressInterceptor.DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {

                callback.onComplete(null, null, bytesRead, contentLength, done);
            }
        });
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(downloadProgressInterceptor).build();
        String real_url = url;

        //取根路径
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String base_url = "http://" + host + "/";

        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(client)
                .build();

        DownloadService service = mRetrofit.create(DownloadService.class);
        Call<ResponseBody> call = service.download(real_url);
        // Retrofit on Android delivers these callbacks on the main thread by default, so the disk
        // write in onResponse runs on that thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response != null) {
                    // 非2xx响应没有body，直接视为写入失败
                    ResponseBody responseBody = response.body();
                    boolean writtenToDisk = responseBody != null && writeResponseBodyToDisk(path, fileName, responseBody);
                    Log.d("tag", "file download was a success? " + writtenToDisk);
                    String body = String.valueOf(responseBody);
                    Headers headers = response.headers();
                    // A successful write reports nothing here; the caller sees completion only
                    // through the progress listener's done flag.
                    if (!writtenToDisk) {
                        callback.onFail(body, headers, "error to write to disk");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("donwload error", t.toString());
                String result = t.toString();
                callback.onFail(null, null, result);

            }
        });
    }

    /**
     * Returns true only once the whole stream is copied and flushed; if a close in the finally
     * block throws after that, the outer catch turns the result into false. Errors from
     * createSDFile are only logged, since FileOutputStream creates the file itself when its
     * directory exists.
     */
    private boolean writeResponseBodyToDisk(String path, String fileName, ResponseBody body) {
        try {
            JMDownloadUtil.createSDFile(path, fileName);
            Log.d("创建文件成功", "yes");
        } catch (Exception e) {
            Log.d("创建文件错误", e.toString());
        }
        try {
            String path_string = JMDownloadUtil.getDownloadFilePath(path, fileName);
            File downloadFile = new File(path_string);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 4096-byte chunks until read returns -1; a 10000-byte body takes at
                // least three reads, e.g. 4096, 4096 and 1808.
                byte[] fileReader = new byte[4096];
                body.contentLength();
                inputStream = body.byteStream();
                // Opened without append, so an earlier file at the same path is truncated.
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
                Log.d("写入失败原因", e.toString());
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
            Log.d("写入失败原因2", e.toString());
            return false;
        }
    }

    public void downloadWithDownloadManager(String path, String fileName, String url, final JMDownloadContact contact) {
    }

}
