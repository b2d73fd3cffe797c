/*
 * Downloads a URL to a local file and reports the outcome through an OnDownloadListener: failure
 * with a message, integer percent progress, or success with the absolute saved path. download
 * builds a GET request and enqueues it on a new OkHttpClient. onFailure handles network errors,
 * and onResponse handles HTTP errors and streams the body to disk. Every listener call is made
 * from OkHttp's callback thread, not from the caller's thread.
 */
package com.melberix.lunar.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Download
 */
public class DownloadUtil {

    /**
     * listener must be non-null, because every outcome calls it without a check. saveFile is
     * opened with FileOutputStream, so an existing file is overwritten, and a missing parent
     * directory makes the open fail, which is reported through onDownloadFailed.
     */
    public static void download(final String url, final String saveFile, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The response is closed here because the streaming path below, whose finally
                    // block would release it, is skipped.
                    response.close();
                    listener.onDownloadFailed(response.message());
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, so the check below then
                    // skips every progress report.
                    long total = response.body().contentLength();
                    // 储存下载文件的目录
                    File file = new File(saveFile);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Float division keeps the ratio from truncating to 0 before scaling.
                            // For example, 1536 of 4096 bytes gives 0.375 * 100 = 37. The listener
                            // is called once per read chunk, so the same percent can repeat.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    // Any exception ends here, including a failed open of saveFile or a dropped
                    // stream, possibly after some bytes were already written, and
                    // onDownloadSuccess is not called.
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    // Each stream is closed in its own try, so an error closing one still lets the
                    // other close; closing the body stream also releases the response.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        });
    }
    public interface OnDownloadListener {

        /**
         * 下载成功
         */
        void onDownloadSuccess(String savedFile);

        /**
         * 下载进度
         * @param progress
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(String message);
    }
}
