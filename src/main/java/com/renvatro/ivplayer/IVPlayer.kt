/*
 * An interactive video view: loadIVideo downloads and parses a protocol json on a background
 * thread, then start builds an ExoPlayer on the main thread that renders into the TextureView. A
 * 100 ms ticker on the main Handler moves the SeekBar and runs checkEvents, which creates a
 * component and calls eventIn when playback enters an event's time range. Player state changes
 * become status strings sent to the IVPlayerListener, and components steer playback through the
 * Component.Listener methods. loadId tags each load, so results of a superseded load, or one
 * finishing after release, are ignored.
 */
package com.renvatro.ivplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.SeekBar
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.renvatro.comment.model.EventActionInfoCallback
import com.renvatro.comment.model.PlayerCtrlAction
import com.renvatro.nativeivview.component.Component
import com.renvatro.nativeivview.component.te.TEComponent
import com.renvatro.nativeivview.component.te.numval.NumvalComponent
import com.renvatro.nativeivview.component.te.passive.PassiveComponent
import com.renvatro.nativeivview.model.VideoProtocolInfo
import java.net.URL

/**
 * 互动视频播放器：[loadIVideo] 读取互动视频协议（json），播放其中的视频，播放到事件时间段时让对应的组件
 * 进入事件（[TEComponent.eventIn]），组件对播放的控制经 [Component.Listener] 回到这里。
 * 开启控制栏后点击画面显示/隐藏进度条，拖动进度以 [PlayerCtrlAction] 回调。
 */
class IVPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), Component.Listener {

    /**
     * The video surface fills the view; the seek bar sits over it at the bottom, hidden until the
     * controls are shown.
     */
    private val textureView = TextureView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private val seekBar = SeekBar(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)); it.visibility = GONE }
    private var player: ExoPlayer? = null
    private var listener: IVPlayerListener? = null
    private var info: VideoProtocolInfo? = null
    /**
     * Events currently inside their time range; membership keeps checkEvents from creating a
     * component twice while playback stays in range.
     */
    private val inEvents = HashSet<VideoProtocolInfo.EventComponent>()
    private var autoPlay = false
    private var ctrlEnabled = false
    private var ctrlTheme: String? = null
    /**
     * Set on the first READY of each load, so readied is reported once and seekBar.max is taken
     * from the duration once.
     */
    private var readied = false
    /**
     * Incremented on every load and on release; a background load only delivers while its id is
     * still the current one.
     */
    private var loadId = 0
    private val main = Handler(Looper.getMainLooper())

    var status: String = "idle"
        private set
    val currentPosition: Long get() = player?.currentPosition ?: 0L
    /**
     * C.TIME_UNSET, reported while the duration is unknown, becomes 0.
     */
    val duration: Long get() = player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L
    val isPlaying: Boolean get() = player?.isPlaying == true

    private val ticker = object : Runnable {
        override fun run() {
            checkEvents()
            // Skipped while the user holds the thumb, so the drag is not overwritten by the
            // playing position.
            if (!seekBar.isPressed) seekBar.progress = currentPosition.toInt()
            // Reposts itself, so it keeps running until releasePlayer removes it.
            main.postDelayed(this, 100)
        }
    }

    init {
        // Clicks toggle the seek bar only while controls are enabled.
        setOnClickListener { if (ctrlEnabled) showCtrl(seekBar.visibility != VISIBLE) }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var from = 0L
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            // The position at touch start becomes start_point of the reported seek.
            override fun onStartTrackingTouch(bar: SeekBar) { from = currentPosition }
            override fun onStopTrackingTouch(bar: SeekBar) {
                // The seek happens only on release, not during the drag; progress is in
                // milliseconds because max is the duration.
                seekTo(bar.progress.toLong())
                listener?.onPlayerCtrlActionCallback(PlayerCtrlAction().apply {
                    act_type = ACT_SEEK; start_point = from.toString(); end_point = bar.progress.toString()
                })
            }
        })
    }

    fun enablePlayerCtrl(enable: Boolean) {
        ctrlEnabled = enable
        // Disabling also hides a visible bar and reports hide.
        if (!enable) showCtrl(false)
    }

    /** 控制栏主题名（宿主给定；这里的控制栏只有一种样式，仅记下） */
    fun setPlayerCtrlTheme(theme: String) {
        ctrlTheme = theme
    }

    fun setAutoPlay(auto: Boolean) {
        autoPlay = auto
        // Takes effect at once on a live player; otherwise start reads autoPlay when it builds
        // one.
        player?.playWhenReady = auto
    }

    /** 读取 url 处的互动视频协议并开始加载视频；读取或解析失败时回调 onError 和 error 状态。 */
    fun loadIVideo(url: String, listener: IVPlayerListener) {
        this.listener = listener
        // The old player and ticker stop before the download starts, so nothing plays while
        // loading.
        releasePlayer()
        val id = ++loadId
        Thread {
            // The network read runs off the main thread; !! turns a null parse result into a
            // failure.
            val result = runCatching { Gson().fromJson(URL(url).readText(), VideoProtocolInfo::class.java)!! }
            main.post {
                // A newer loadIVideo or release has moved loadId on, so this result is dropped.
                if (id != loadId) return@post
                result.onSuccess { start(it) }.onFailure { fail("config_load_failed: ${it.message}") }
            }
        }.start()
    }

    fun play() = player?.play() ?: Unit
    fun pause() = player?.pause() ?: Unit
    fun seekTo(positionMs: Long) = player?.seekTo(positionMs) ?: Unit
    fun setVolume(volume: Float) = player?.setVolume(volume) ?: Unit

    fun release() {
        // Invalidates any load still downloading.
        loadId++
        releasePlayer()
        listener = null
    }

    private fun start(protocol: VideoProtocolInfo) {
        info = protocol
        readied = false
        // Built fresh for each load; start is only reached after loadIVideo released the previous
        // player, so one player exists at a time.
        player = ExoPlayer.Builder(context).build().apply {
            setVideoTextureView(textureView)
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_BUFFERING -> setState("buffering")
                        // Later READY states after buffering or seeking are ignored here.
                        Player.STATE_READY -> if (!readied) {
                            readied = true
                            seekBar.max = duration.toInt()
                            setState("readied")
                        }
                        Player.STATE_ENDED -> setState("ended")
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    // Not playing counts as paused only in READY; buffering and ended keep their
                    // own states.
                    if (isPlaying) setState("playing") else if (playbackState == Player.STATE_READY) setState("paused")
                }

                // Playback errors go through fail: onError with the error code name, then status
                // error.
                override fun onPlayerError(error: PlaybackException) = fail(error.errorCodeName)
            })
            setMediaItem(MediaItem.fromUri(protocol.video_url ?: ""))
            playWhenReady = autoPlay
            prepare()
        }
        // The ticker starts with the player and is removed in releasePlayer.
        main.post(ticker)
    }

    /** 进入时间段的事件让组件 eventIn，离开时间段的事件可再次进入 */
    private fun checkEvents() {
        val protocol = info ?: return
        val pos = currentPosition
        // Event times are in seconds and positions in milliseconds; an end_time of 0 or less
        // leaves the range open. For example start 5 and end 8 cover 5000 to 7999 ms.
        protocol.events?.forEach { event ->
            val inRange = pos >= event.start_time * 1000 && (event.end_time <= 0 || pos < event.end_time * 1000)
            // Leaving the range forgets the event, so coming back later, for example by seeking
            // back, fires it again.
            if (!inRange) {
                inEvents.remove(event)
            } else if (inEvents.add(event)) {
                // Only passive and numval types get a component; other types are tracked in
                // inEvents but do nothing.
                val component = when (event.type) {
                    "passive" -> PassiveComponent(context, width.toFloat(), height.toFloat(), protocol.global_val, event, this)
                    "numval" -> NumvalComponent(context, width.toFloat(), height.toFloat(), protocol.global_val, event, this)
                    else -> null
                }
                // The new component is not stored here; eventIn gets the position in milliseconds.
                component?.eventIn(pos)
            }
        }
    }

    private fun showCtrl(show: Boolean) {
        seekBar.visibility = if (show) VISIBLE else GONE
        // Each show or hide is reported to the listener as visible or hide.
        listener?.onPlayerCtrlStatusChanged(if (show) "visible" else "hide")
    }

    private fun setState(state: String) {
        status = state
        listener?.onStateChanged(state)
    }

    private fun fail(error: String) {
        listener?.onError(error)
        // onError is sent before the status changes to error.
        setState("error")
    }

    private fun releasePlayer() {
        main.removeCallbacks(ticker)
        player?.release()
        player = null
        // Clearing info stops checkEvents, and clearing inEvents lets the next load fire its
        // events again.
        info = null
        inEvents.clear()
    }

    /**
     * Component requests map straight onto the player controls.
     */
    override fun onVideoSeek(timeMs: Long) = seekTo(timeMs)
    override fun onVideoPlay(play: Boolean) = if (play) play() else pause()
    override fun onPassivePause() = pause()
    override fun onOpenMiniprogram(miniprogram: String?, path: String?) {
        // Both parts are joined as miniprogram:id:path; a null part appears as the text null.
        listener?.onCustomNotify("miniprogram:$miniprogram:$path")
    }

    override fun onEventCallback(callback: EventActionInfoCallback) {
        listener?.onEventCallback(callback)
    }

    companion object {
        /** 拖动进度 */
        const val ACT_SEEK = 1
    }
}
