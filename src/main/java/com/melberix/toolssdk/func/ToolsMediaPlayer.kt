/*
 * Wraps a single ExoPlayer for one media item at a time, optionally reading HTTP media through an
 * on-disk LRU SimpleCache under cachePath. The player is built once from init: getCache opens the
 * cache, and getMediaSourceFactory chains ProgressiveMediaSource, CacheDataSource and
 * DefaultHttpDataSource so that fetched bytes land in the cache. addListener adapts ExoPlayer
 * callbacks into this class's integer STATE_ codes, with a Chinese description, for one
 * ToolsMediaPlayerListener. A typical order is addListener, then startPlay(uri), which sets the
 * item, prepares and plays; release frees both the player and the cache.
 */
package com.melberix.toolssdk.func

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/**
 * cachePath defaults to cacheDir/media_cache/fileName, so each fileName gets its own cache folder;
 * cacheSize 40 * 1024 * 1024 = 41,943,040 bytes caps the LRU evictor.
 */
@SuppressLint("UnsafeOptInUsageError")
class ToolsMediaPlayer(
    private val context: Context,
    private val fileName: String = "temp",
    private val cachePath: String = context.cacheDir.path + "/media_cache/" + fileName,
    private val cacheSize: Long = 40 * 1024 * 1024
) : IMediaPlayer {

    /**
     * Built once by initPlayer during init; every public method reaches it through ?., so they do
     * nothing while it is null.
     */
    private var player: Player? = null

    private val TAG = "播放音频"

    /**
     * Set lazily by getCache and nulled by release; deleteCacheFile picks its branch by whether
     * this is null.
     */
    private var cache: SimpleCache? = null

    /**
     * exoListener is the adapter registered on the player; stateListener is the client callback it
     * forwards to.
     */
    private var exoListener: Player.Listener? = null
    private var stateListener: ToolsMediaPlayerListener? = null

    init {
        initPlayer()
    }

    /**
     * Codes 1 to 4 carry the same numbers as ExoPlayer's Player.STATE_ values; 5 to 9 are extra
     * codes for play/pause, errors and cache failures.
     */
    companion object {
        const val STATE_IDLE = 1 //已停止
        const val STATE_BUFFERING = 2 //正在缓冲数据
        const val STATE_READY = 3 //可以开始播放
        const val STATE_ENDED = 4 //播放结束
        const val STATE_IS_PLAYING = 5 //播放中
        const val STATE_IS_NOT_PLAYING = 6 //非播放中
        const val STATE_PLAYBACK_EXCEPTION = 7 // 播放出错
        const val STATE_JUST_START = 8 // 开始播放
        const val STATE_CACHE_ERROR = 9 // 缓存失败
    }

    interface ToolsMediaPlayerListener {
        fun onStateChange(state: Int, stateDesc: String)
    }

    /**
     * If the cache cannot be opened, the builder keeps its default media source factory, so
     * playback still works, only uncached. With playWhenReady false, nothing plays until play().
     */
    private fun initPlayer(): Player {
        if (this.player == null) {
            val builder = ExoPlayer.Builder(context)
            if (cachePath.isNotEmpty()) {
                getMediaSourceFactory()?.let {
                    builder.setMediaSourceFactory(it)
                }
            }
            val player = builder.build()
            player.repeatMode = Player.REPEAT_MODE_OFF
            player.playWhenReady = false
            this.player = player
        }
        return player!!
    }

    /**
     * Replaces any earlier adapter, so at most one is registered. Passing null only unregisters
     * the current adapter and leaves stateListener unchanged.
     */
    fun addListener(listener: ToolsMediaPlayerListener?) {
        exoListener?.let {
            this.player?.removeListener(it)
        }
        listener ?: return
        this.stateListener = listener
        exoListener?.let {
            this.player?.removeListener(it)
        }
        exoListener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                if (isPlaying) {
                    stateListener?.onStateChange(STATE_IS_PLAYING, "播放中")
                } else {
                    stateListener?.onStateChange(STATE_IS_NOT_PLAYING, "非播放中")
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        stateListener?.onStateChange(STATE_IDLE, "已停止")
                        // 播放器已停止
                    }
                    Player.STATE_BUFFERING -> {
                        stateListener?.onStateChange(STATE_BUFFERING, "正在缓冲数据")
                        // 当下一个数据源需要很长时间。
                    }
                    // READY is split by playWhenReady. startPlay calls play right after prepare,
                    // so by the time READY arrives it reports STATE_JUST_START; prepare() alone
                    // reports STATE_READY.
                    Player.STATE_READY -> {
                        if (this@ToolsMediaPlayer.player?.playWhenReady == true) {
                            stateListener?.onStateChange(STATE_JUST_START, "开始播放")
                        } else {
                            stateListener?.onStateChange(STATE_READY, "可以开始播放")
                            // 播放器已准备好，等待开始播放
                        }
                    }
                    Player.STATE_ENDED -> {
                        stateListener?.onStateChange(STATE_ENDED, "播放结束")
                        // 播放结束
                    }
                }
            }

            // The description carries ExoPlayer's errorCode and message, e.g. "播放出错,code:2001,..."
            // for a network failure.
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                stateListener?.onStateChange(
                    STATE_PLAYBACK_EXCEPTION,
                    "播放出错,code:${error.errorCode},${error.message}"
                )
            }
        }
        this.player?.addListener(exoListener!!)
    }

    fun prepare() {
        this.player?.prepare()
    }

    /**
     * 开始播放
     */

    fun startPlay(uri: String? = null, prepareFirst: Boolean = true) {
        // A null uri keeps the current item, which is how start() replays it; prepareFirst false
        // skips prepare and only calls play.
        if (uri != null) {
            resetMediaItem(uri)
        }
        if (prepareFirst) {
            prepare()
        }
        this.player?.play()
    }

    fun start() {
        startPlay()
    }

    /**
     * 是否在播放状态
     */
    override fun isPlaying(): Boolean {
        return player != null && player!!.isPlaying
    }

    /**
     * 停止播放
     */
    override fun stop() {
        this.player?.stop()
    }

    /**
     * 重置资源
     */
    fun resetMediaItem(uri: String) {
        this.player?.setMediaItem(MediaItem.fromUri(uri))
    }

    fun getDuration(): Long {
        // Returns 0 only when no player exists; while the length is unknown, ExoPlayer's
        // C.TIME_UNSET passes through unchanged.
        return this.player?.duration ?: 0
    }

    override fun getDurationCompose(): Long {
        return getDuration()
    }

    fun getCurrentPosition(): Long {
        return this.player?.currentPosition ?: 0

    }

    override fun getCurrentPositionCompose(): Long {
        return getCurrentPosition()

    }

    /**
     * 释放播放器
     */
    override fun release() {
        // The cache is nulled after release so that deleteCacheFile deletes the folder instead of
        // using a released instance.
        this.player?.release()
        this.cache?.release()
        this.cache = null
    }

    /**
     * Reuses an open cache. On failure it reports STATE_CACHE_ERROR with an empty description and
     * returns null. When called from init, stateListener is still null, so that report reaches no
     * one.
     */
    private fun getCache(): SimpleCache? {
        return try {
            val mCache = cache ?: SimpleCache(
                File(cachePath),
                LeastRecentlyUsedCacheEvictor(cacheSize),
                StandaloneDatabaseProvider(context)
            )
            cache = mCache
            mCache
        } catch (e: Exception) {
            stateListener?.onStateChange(STATE_CACHE_ERROR, "")
            e.printStackTrace()
            null
        }
    }

    /**
     * Cross-protocol redirects let an http URL redirect to https and back. Returns null when no
     * cache is available, which leaves initPlayer with the default factory.
     */
    private fun getMediaSourceFactory(): MediaSourceFactory? {
        getCache()?.let {
            val okHttpDataSourceFactory =
                DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
            val httpDataSourceFactory =
                CacheDataSource.Factory().setCache(it)
                    .setUpstreamDataSourceFactory(okHttpDataSourceFactory)
            val cacheDataSourceFactory: DataSource.Factory = httpDataSourceFactory
            cacheDataSourceFactory.createDataSource()
            return ProgressiveMediaSource.Factory(cacheDataSourceFactory)
        }
        return null
    }

    /**
     * 删除文件缓存
     */
    fun deleteCacheFile() {
        try {
            val file = File(cachePath)
            // A live cache drops its cached resources; a released cache folder is deleted.
            val mCache = cache
            if (mCache != null) {
                mCache.keys.forEach { mCache.removeResource(it) }
            } else if (file.exists() && file.isDirectory()) {
                // SimpleCache.delete needs the database provider because the cache index is stored
                // there as well as in the folder.
                SimpleCache.delete(file, StandaloneDatabaseProvider(context))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only drops the client callback; the player and cache stay held until release is called.
     */
    override fun destroy() {
        this.stateListener = null
    }

    constructor(context: Context, fileName: String) : this(
        context,
        fileName,
        context.cacheDir.path + "/media_cache/" + fileName
    )

    override fun reset() {
    }
}
