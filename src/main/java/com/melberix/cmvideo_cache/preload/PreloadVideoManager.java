/*
 * Keeps a single preload manager that queues URLs for background caching through the shared proxy
 * server and later chooses which URL to play. A URL counts as preloaded when its complete cache
 * file holds at least 1024 bytes or its partial file holds at least 5 MiB. addPreloadTask skips
 * such URLs, and getPlayUrl returns the proxy address only for them. Tasks run one at a time, in
 * submission order, on a single-thread executor.
 */
package com.melberix.cmvideo_cache.preload;

import android.content.Context;

import com.melberix.cmvideo_cache.CmVideoLogger;
import com.melberix.cmvideo_cache.HttpProxyCacheServer;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 预加载视频
 */
public class PreloadVideoManager {

    private final ExecutorService mExecutorService;
    // 预加载任务队列
    private final LinkedHashMap<String, PreloadVideoTask> mPreloadTasks;
    // HttpProxyCacheServer
    private final HttpProxyCacheServer mHttpProxyCacheServer;
    // 单例
    private static PreloadVideoManager sPreloadVideoManager;
    // 是否开启预加载
    private boolean mIsStartPreload = true;

    private PreloadVideoManager(Context context) {
        // 只有一个线程来执行任务
        mExecutorService = Executors.newSingleThreadExecutor();
        // Keyed by raw URL; adding the same URL again replaces the stored task.
        mPreloadTasks = new LinkedHashMap<String, PreloadVideoTask>();
        mHttpProxyCacheServer = PreloadVideoCacheManager.getProxy(context);
    }

    /**
     * Build 入口
     */
    public static PreloadVideoCacheManager.Build builder(Context context) {
        return new PreloadVideoCacheManager.Build(context);
    }

    /**
     * 获取预加载实例
     * Double Check Lock
     */
    public static PreloadVideoManager getInstance(Context context) {
        if (sPreloadVideoManager == null) {
            synchronized (PreloadVideoManager.class) {
                if (sPreloadVideoManager == null) {
                    // The application context is kept, so the long-lived singleton does not hold
                    // on to an Activity.
                    sPreloadVideoManager = new PreloadVideoManager(context.getApplicationContext());
                }
            }
        }
        return sPreloadVideoManager;
    }

    /**
     * 加入预加载任务队列
     */
    public void addPreloadTask(String url) {
        if (isPreloaded(url)) {
            return;
        }

        PreloadVideoTask task = new PreloadVideoTask();
        task.mRawUrl = url;
        task.mCacheServer = mHttpProxyCacheServer;
        CmVideoLogger.info("addPreloadTask: " + url);
        mPreloadTasks.put(url, task);
        // 启动预加载线程
        task.executeOn(mExecutorService);
    }

    /**
     * 是否预加载
     */
    private boolean isPreloaded(String url) {
        // 完成的文件
        File cacheFile = mHttpProxyCacheServer.getCacheFile(url);
        if (cacheFile.exists()) {
            // A complete file under 1024 bytes is deleted here and treated as not cached, so even
            // a getPlayUrl call can remove files.
            if (cacheFile.length() < 1024L) {
                cacheFile.delete();
                return false;
            }
            return true;
        }

        // 未完的文件,不小于5M的文件认为已预加载
        File tempCacheFile = mHttpProxyCacheServer.getTempCacheFile(url);
        if (tempCacheFile.exists()) {
            // 5242880 is 5 × 1024 × 1024, so a partial file of 5 MiB or more already counts as
            // preloaded.
            return tempCacheFile.length() >= 5242880L;
        }

        return false;
    }

    /**
     * 获取缓存的播放地址，如果没有，返回原来的地址
     *
     * @param rawUrl 原始地址
     * @return 缓存的播放地址
     */
    public String getPlayUrl(String rawUrl) {
        if (isPreloaded(rawUrl)) {
            return mHttpProxyCacheServer.getProxyUrl(rawUrl);
        }
        return rawUrl;
    }

}
