/*
 * Wraps one ExoPlayer and publishes its state as a StateFlow. The init block builds a chain: HTTP
 * with fixed timeouts, then a shared disk cache, then a logging wrapper, then
 * DefaultMediaSourceFactory with per-data-type retry counts, then JdcrMediaStreamSourceFactory. It
 * then builds the player and attaches one listener that turns playback states and errors into
 * JdcrPlayerState. Every public control goes through onPlayer, so it runs on the player's
 * application looper, either inline or posted. The SimpleCache lives in the companion and is
 * shared by every instance in the process.
 */
package com.taltaria.jdcrmediaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.taltaria.jdcrmediaplayer.config.JdcrPlayerCacheConfig
import com.taltaria.jdcrmediaplayer.config.JdcrPlayerErrorRetryConfig
import com.taltaria.jdcrmediaplayer.config.JdcrPlayerSourceTimeout
import com.taltaria.jdcrmediaplayer.datasource.JdcrMediaCacheSourceLogFactory
import com.taltaria.jdcrmediaplayer.datasource.JdcrMediaStreamSourceFactory
import com.taltaria.jdcrmediaplayer.define.JdcrMediaSourceData
import com.taltaria.jdcrmediaplayer.define.JdcrPlayerError
import com.taltaria.jdcrmediaplayer.define.JdcrPlayerState
import com.taltaria.jdcrmediaplayer.define.MediaPlayerCore
import com.taltaria.jdcrmediaplayer.util.JdcrPlayerLog
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 基于ExoPlayer的播放器
 * 文件资源走缓存(JdcrPlayerCacheConfig)，超时与重试按默认配置；Stream资源走chunk流式播放
 * 可在任意线程调用，操作会切到播放器所在线程执行
 */
class JdcrMediaPlayer(context: Context) : MediaPlayerCore {

    /**
     * Internal so JdcrAudioStreamPlayer can attach its own listener to this same player.
     */
    internal val exoPlayer: ExoPlayer
    /**
     * Bound to the player's application looper; onPlayer posts here when it is called from another
     * thread.
     */
    private val handler: Handler
    private val _stateFlow = MutableStateFlow<JdcrPlayerState>(JdcrPlayerState.IDLE)

    /** 播放器状态 */
    val stateFlow: StateFlow<JdcrPlayerState> = _stateFlow

    init {
        // Timeout and retry settings use their default constructors, so every player gets the same
        // values.
        val timeout = JdcrPlayerSourceTimeout()
        val retry = JdcrPlayerErrorRetryConfig()
        val http = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(timeout.connectMs)
            .setReadTimeoutMs(timeout.readMs)
        // With FLAG_IGNORE_CACHE_ON_ERROR, once a cache-related error occurs, later reads of that
        // source bypass the cache and go straight upstream.
        val cacheFactory = CacheDataSource.Factory()
            .setCache(cache(context.applicationContext))
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context, http))
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        // Every source made by the default factory opens its data through
        // JdcrMediaCacheSourceLogFactory wrapped around the cache factory.
        val mediaSourceFactory = DefaultMediaSourceFactory(JdcrMediaCacheSourceLogFactory(cacheFactory))
            .setLoadErrorHandlingPolicy(object : DefaultLoadErrorHandlingPolicy() {
                // Sets the minimum retry count per loadable type: a manifest uses
                // manifestRetryTimes, a media segment mediaRetryTimes and an initialization
                // segment initRetryTimes. Any other type, such as DRM or time sync, falls back to
                // retryTimes.
                override fun getMinimumLoadableRetryCount(dataType: Int) = when (dataType) {
                    C.DATA_TYPE_MANIFEST -> retry.manifestRetryTimes
                    C.DATA_TYPE_MEDIA -> retry.mediaRetryTimes
                    C.DATA_TYPE_MEDIA_INITIALIZATION -> retry.initRetryTimes
                    else -> retry.retryTimes
                }
            })
        // Every MediaItem set or added later is resolved through JdcrMediaStreamSourceFactory,
        // which receives the configured default factory.
        exoPlayer = ExoPlayer.Builder(context)
            .setMediaSourceFactory(JdcrMediaStreamSourceFactory(mediaSourceFactory))
            .build()
        // applicationLooper belongs to the thread that built the player, or to the main looper if
        // that thread has none; all player calls must run on it.
        handler = Handler(exoPlayer.applicationLooper)
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // 出错后播放器回到IDLE，保留ERROR状态
                if (playbackState == Player.STATE_IDLE && exoPlayer.playerError != null) return
                // BUFFERING maps to PREPARING, so a rebuffer in the middle of playback also
                // reports PREPARING; an IDLE state with no error maps to IDLE.
                _stateFlow.value = when (playbackState) {
                    Player.STATE_BUFFERING -> JdcrPlayerState.PREPARING
                    Player.STATE_READY -> JdcrPlayerState.READY
                    Player.STATE_ENDED -> JdcrPlayerState.ENDED
                    else -> JdcrPlayerState.IDLE
                }
            }

            // ERROR carries the mapped error category and stays until a non-IDLE state change
            // overwrites it, for example BUFFERING after the next prepare.
            override fun onPlayerError(error: PlaybackException) {
                JdcrPlayerLog.w("播放失败:${error.errorCodeName}, ${error.message}")
                _stateFlow.value = JdcrPlayerState.ERROR(error.toJdcrError())
            }
        })
    }

    /**
     * Runs the block at once when already on the player looper, otherwise posts it. Posted blocks
     * keep their call order but have not taken effect when the public method returns.
     */
    private fun onPlayer(block: ExoPlayer.() -> Unit) {
        if (Looper.myLooper() == handler.looper) exoPlayer.block() else handler.post { exoPlayer.block() }
    }

    /** 设置当前资源，替换已有资源 */
    fun setCurrentSource(source: JdcrMediaSourceData) = onPlayer { setMediaItem(source.toMediaItem()) }

    /**
     * A null index appends at the end of the playlist; otherwise the item is inserted at that
     * index.
     */
    override fun addMediaSource(data: JdcrMediaSourceData, integer: Int?) = onPlayer {
        if (integer == null) addMediaItem(data.toMediaItem()) else addMediaItem(integer, data.toMediaItem())
    }

    /**
     * Inside the lambda the receiver is exoPlayer, so this prepare() is ExoPlayer.prepare and not
     * a recursive call; start maps to play the same way.
     */
    fun prepare() = onPlayer { prepare() }

    fun start() = onPlayer { play() }

    /**
     * Keeps the media items, so prepare can be called again on the same source; reset also clears
     * them.
     */
    fun stop() = onPlayer { stop() }

    /** 停止并清空资源 */
    fun reset() = onPlayer {
        // This stop() is ExoPlayer.stop; after clearMediaItems a new source must be set before the
        // next prepare.
        stop()
        clearMediaItems()
    }

    /**
     * Releasing the player leaves the shared cache open for other instances.
     */
    fun destroy() = onPlayer { release() }

    /**
     * The source data object becomes the item's tag, so the source factory can read it back from
     * the MediaItem.
     */
    private fun JdcrMediaSourceData.toMediaItem() = MediaItem.Builder()
        .setMediaId(id)
        .setUri(uri)
        .setMimeType(mimeType.mimeType)
        .setTag(this)
        .build()

    private companion object {
        // SimpleCache独占目录，进程内只能有一个实例
        @Volatile
        private var simpleCache: SimpleCache? = null

        // Synchronized, so only the first call creates the cache, in
        // context.cacheDir/jdcr_media_cache with an LRU limit in bytes; for example, a cacheSizeMB
        // of 100 gives 104,857,600 bytes. Later calls return that same instance, whatever context
        // they pass.
        @Synchronized
        fun cache(context: Context) = simpleCache ?: SimpleCache(
            File(context.cacheDir, "jdcr_media_cache"),
            LeastRecentlyUsedCacheEvictor(JdcrPlayerCacheConfig().cacheSizeMB * 1024L * 1024L),
            StandaloneDatabaseProvider(context)
        ).also { simpleCache = it }
    }
}

/**
 * 网络连接失败/超时归为网络错误，其他IO错误归为资源错误，解析与解码错误归为格式错误
 */
internal fun PlaybackException.toJdcrError(): JdcrPlayerError {
    // Falls back to the error code name when the exception has no message.
    val message = message ?: errorCodeName
    // Connection failure, timeout and blocked cleartext are matched first as network errors. Other
    // 2xxx IO codes, such as a bad HTTP status, become source errors; 3xxx parsing and 4xxx
    // decoding codes become format errors. Everything else, including 1xxx, 5xxx audio track and
    // 6xxx DRM codes, is unknown.
    return when (errorCode) {
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
        PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> JdcrPlayerError.NetworkError(errorCode, message)
        in 2000..2999 -> JdcrPlayerError.SourceError(errorCode, message)
        in 3000..4999 -> JdcrPlayerError.FormatError(errorCode, message)
        else -> JdcrPlayerError.UnknowError(errorCode, message)
    }
}
