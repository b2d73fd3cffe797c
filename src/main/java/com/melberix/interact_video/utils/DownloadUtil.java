/*
 * Downloads a URL to a local file on OkHttp's background threads, through one shared instance.
 * get() builds that instance with double-checked locking over a volatile field. It gives the
 * instance a client with 10-second connect, read and write timeouts. downloadFile only enqueues
 * the request and returns at once. The response handler later streams the body in 2048-byte chunks
 * into the target file.
 */
package com.melberix.interact_video.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载工具
 */

public class DownloadUtil {

    /**
     * volatile makes the fully built instance visible to threads that skip the synchronized block
     * in get().
     */
    private static volatile DownloadUtil instance;
    private OkHttpClient okHttpClient = null;

    /**
     * A given client is used as is; get() always passes null, so the default client is built.
     */
    private DownloadUtil(OkHttpClient okHttpClient) {
        if (okHttpClient != null) {
            this.okHttpClient = okHttpClient;
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        this.okHttpClient = builder.build();
    }

    public static DownloadUtil get() {
        if (instance == null) {
            synchronized (DownloadUtil.class) {
                if (instance == null) {
                    instance = new DownloadUtil(null);
                }
            }
        }
        return instance;
    }


    /**
     * @param minDownloadFileSize 如果小于该size,默认下载失败
     */
    public void downloadFile(String url, String localFilePath, long minDownloadFileSize, OnDownloadListener callback) {
        download(url, localFilePath, minDownloadFileSize, callback);
    }

    private void download(String url, final String localFilePath, long minDownloadFileSize, OnDownloadListener callback) {

        final Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue runs the request on OkHttp's dispatcher threads, so the handlers below never run
        // on the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long total = 0;
                // 下载的目标文件
                File file = new File(localFilePath + (minDownloadFileSize != 0 ? ".download" : ""));
                // A non-2xx response is closed and nothing is written.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                try {
                    is = response.body().byteStream();
                    long tempTotal = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    // With a nonzero minDownloadFileSize, reading stops once the total exceeds it.
                    // For example, with a minimum of 1000, it stops after the first 2048-byte
                    // chunk.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        if (minDownloadFileSize != 0 && total > minDownloadFileSize) {
                            break;
                        }
                    }
                    if (minDownloadFileSize != 0 && total < minDownloadFileSize) {
                        file.renameTo(new File(localFilePath));
                    }

                    fos.flush();

                } catch (Exception e) {
                    // A broken download leaves no file behind, so it is not taken for a whole one.
                    file.delete();
                } finally {
                    // Closes both streams whether the copy succeeded or not, ignoring errors from
                    // close itself.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public interface OnDownloadListener {

    }
}
