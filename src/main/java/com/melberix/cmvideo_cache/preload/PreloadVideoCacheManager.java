/*
 * Holds one process-wide HttpProxyCacheServer in a static field. getProxy creates it lazily with a
 * 10 GiB limit, and Build.build replaces it with a custom one. The clear methods first make sure
 * the server exists, then delete files under its cache root. PreloadVideoManager reads the server
 * once, when it is constructed, so a custom Build must run before that for PreloadVideoManager to
 * use it.
 */
package com.melberix.cmvideo_cache.preload;

import android.content.Context;

import com.melberix.cmvideo_cache.CmVideoLogger;
import com.melberix.cmvideo_cache.HttpProxyCacheServer;
import com.melberix.cmvideo_cache.StorageUtils;
import com.melberix.cmvideo_cache.file.FileNameGenerator;

import java.io.File;

/**
 * 预加载视频缓存管理
 */
public class PreloadVideoCacheManager {

    private static HttpProxyCacheServer sharedProxy;

    public static HttpProxyCacheServer getProxy(Context context) {
        HttpProxyCacheServer proxy = sharedProxy;
        if (proxy == null) {
            proxy = sharedProxy = newProxy(context);
        }
        return proxy;
    }

    /**
     * 创建HttpProxyCacheServer
     */
    private static HttpProxyCacheServer newProxy(Context context) {
        // 默认10G
        final long maxCacheSizeOnByte = 10L << 30;
        // 10L << 30 is 10,737,418,240 bytes; the L suffix keeps the shift in long range.
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(maxCacheSizeOnByte)
                .build();
    }

    /**
     * 清理缓存
     */
    public static boolean clearAllCache(Context context) {
        // Called only so that sharedProxy is non-null before its cache root is read.
        getProxy(context);
        return StorageUtils.deleteFiles(sharedProxy.getCacheRoot());
    }

    /**
     * 清理缓存(未下载完的文件)
     */
    public static boolean clearAllTempCache(Context context) {
        getProxy(context);
        return StorageUtils.deleteTempFiles(sharedProxy.getCacheRoot());
    }

    /**
     * 支持定制化的构造器
     */
    public static class Build {
        private Context context;
        // 缓存大小
        private long maxCacheSize;
        // 缓存文件夹
        private String cacheDirectory;
        // 缓存文件名称生成器
        private FileNameGenerator fileNameGenerator;

        public Build(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The int argument is widened to long, so this limit can be at most Integer.MAX_VALUE
         * bytes, about 2 GiB.
         */
        public Build maxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Build cacheDirectoryPath(String cacheDirectoryPath) {
            this.cacheDirectory = cacheDirectoryPath;
            return this;
        }

        public Build fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Build setDebug(boolean boo) {
            CmVideoLogger.setDebug(boo);
            return this;
        }

        public void build() {
            // cacheDirectoryPath must have been set first, since new File(null) throws
            // NullPointerException.
            File cacheDirectory = new File(this.cacheDirectory);
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }

            // Overwrites any server built earlier, including the default one from getProxy.
            sharedProxy = new HttpProxyCacheServer.Builder(context)
                    .cacheDirectory(cacheDirectory)
                    .maxCacheSize(maxCacheSize)
                    .fileNameGenerator(fileNameGenerator)
                    .build();
        }
    }
}
