/*
 * Warms the proxy cache by pulling the start of a video through the local proxy and throwing the
 * bytes away. executeOn submits a task once; run asks the cache server for the proxy URL, skips
 * when it is not an http URL, then reads until the preload limit or end of stream and logs either
 * the byte count or the failure.
 */
package com.melberix.cmvideo_cache.preload;

import com.melberix.cmvideo_cache.CmVideoLogger;
import com.melberix.cmvideo_cache.HttpProxyCacheServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * 预加载任务：经代理读取视频开头的 PRELOAD_LENGTH 字节，代理把它们写入缓存
 */
class PreloadVideoTask implements Runnable {
    // 与 PreloadVideoManager.isPreloaded 的 5M 一致
    private static final long PRELOAD_LENGTH = 5L * 1024 * 1024;

    String mRawUrl;
    HttpProxyCacheServer mCacheServer;
    /**
     * Set on the first executeOn, so later calls never resubmit the same task.
     */
    private boolean mIsExecuted;

    void executeOn(ExecutorService executorService) {
        if (mIsExecuted) return;
        mIsExecuted = true;
        executorService.submit(this);
    }

    @Override
    public void run() {
        String proxyUrl = mCacheServer.getProxyUrl(mRawUrl);
        if (!proxyUrl.startsWith("http")) return; // 已完整缓存
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(15_000);
            long read = 0;
            byte[] buf = new byte[8192];
            // The limit is checked before each read, so the total can pass 5 MiB by up to one
            // 8192-byte buffer.
            try (InputStream in = conn.getInputStream()) {
                int n;
                while (read < PRELOAD_LENGTH && (n = in.read(buf)) != -1) read += n;
            }
            CmVideoLogger.info("preloaded " + read + " bytes of " + mRawUrl);
        } catch (Exception e) {
            CmVideoLogger.info("preload failed " + mRawUrl + ": " + e);
        } finally {
            // Runs after success and failure alike, releasing the connection.
            if (conn != null) conn.disconnect();
        }
    }
}
