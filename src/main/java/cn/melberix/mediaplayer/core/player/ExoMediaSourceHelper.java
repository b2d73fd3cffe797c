/*
 * Turns a URI string and optional request headers into an ExoPlayer MediaSource. One process-wide
 * instance, built from the application context, owns one HTTP data source factory and a lazily
 * created disk cache. getMediaSource puts the cache over HTTP only for http or https URIs when
 * caching is asked for, then picks HLS or progressive parsing from the URI path.
 */
package cn.melberix.mediaplayer.core.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Map;

/**
 * 为地址创建 ExoPlayer 的 MediaSource：m3u8 走 HLS，其余按普通文件；网络地址经共享的磁盘缓存（512M）读取
 */
public final class ExoMediaSourceHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance. Only the application context is stored, which is why the static-field lint warning
     * is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ExoMediaSourceHelper sInstance;
    private final Context mAppContext;
    private final DefaultHttpDataSource.Factory mHttpDataSourceFactory;
    private Cache mCache;

    private ExoMediaSourceHelper(Context context) {
        mAppContext = context.getApplicationContext();
        mHttpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(mAppContext, "melberix"))
                .setAllowCrossProtocolRedirects(true);
    }

    /**
     * Only the first caller's context seeds the instance; later calls ignore their argument.
     */
    public static ExoMediaSourceHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExoMediaSourceHelper.class) {
                if (sInstance == null) sInstance = new ExoMediaSourceHelper(context);
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so concurrent first calls create just one SimpleCache, since the library allows
     * one instance per cache folder. It uses the external cache dir when there is one, else the
     * internal one, and evicts least-recently-used data past 512 MiB (536,870,912 bytes).
     */
    public synchronized Cache getCache() {
        if (mCache == null) {
            mCache = new SimpleCache(new File(mAppContext.getExternalCacheDir() != null ? mAppContext.getExternalCacheDir() : mAppContext.getCacheDir(), "exo-video-cache"),
                    new LeastRecentlyUsedCacheEvictor(512L * 1024 * 1024), new StandaloneDatabaseProvider(mAppContext));
        }
        return mCache;
    }

    public MediaSource getMediaSource(String uri, Map<String, String> headers, boolean isCache) {
        Uri contentUri = Uri.parse(uri);
        // Headers are stored on the shared factory, so they also apply to later sources until
        // another non-empty map is set. A null or empty map keeps the earlier headers.
        if (headers != null && !headers.isEmpty()) mHttpDataSourceFactory.setDefaultRequestProperties(headers);
        // Only the exact lowercase schemes count as network.
        boolean network = "http".equals(contentUri.getScheme()) || "https".equals(contentUri.getScheme());
        // With FLAG_IGNORE_CACHE_ON_ERROR, a cache failure sends reads straight to HTTP. Other
        // URIs and uncached requests use DefaultDataSource, which still routes http through the
        // same HTTP factory.
        DataSource.Factory factory = network && isCache
                ? new CacheDataSource.Factory().setCache(getCache()).setUpstreamDataSourceFactory(mHttpDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                : new DefaultDataSource.Factory(mAppContext, mHttpDataSourceFactory);
        MediaItem item = MediaItem.fromUri(contentUri);
        String path = contentUri.getPath();
        // Only the path is checked, so the query is ignored. Path /v/Index.M3U8 with query ?t=1
        // goes to HLS, while path /play with query ?f=a.m3u8 stays progressive.
        if (!TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".m3u8")) {
            return new HlsMediaSource.Factory(factory).createMediaSource(item);
        }
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(item);
    }
}
