/*
 * A video player fragment wraps ExoPlayer with its own controls: a play/pause button, a lock
 * toggle, a seek bar that also shows buffered progress, and current and total time labels.
 * onViewCreated calls initData, initView, initPlayer and viewListener in that order. After that,
 * the player listener drives the button icon, progress polling and the auto-hiding of controls.
 * One main-looper Handler is shared with ProgressRunnable, which repaints progress every 500 ms,
 * and with AutoCleanRunnable, which hides the controls 5 s after the last interaction. Subclasses
 * supply media through initData and setItemAndPrepare, and can override showCompleteTips,
 * playCompleteEnd and destroy.
 */
package com.melberix.toolssdk.fragment.codelab.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.Fragment

import com.melberix.toolssdk.R
import com.melberix.toolssdk.utils.ExtLog
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

open class CTVideoPlayerFragment : Fragment() {

    private var mediaControlContainer: ViewGroup? = null
    /**
     * Internal so ProgressRunnable can read duration and position; it is null before initPlayer
     * and after onDestroy.
     */
    internal var player: ExoPlayer? = null
    /**
     * Created lazily by createHandler and shared by both runnables; it is nulled in onDestroy, so
     * a later self-repost by ProgressRunnable does nothing.
     */
    internal var handler: Handler? = null
    private var playerView: PlayerView? = null
    private var back: View? = null
    private var lock: ImageView? = null
    private var mediaControl: ImageView? = null
    private var seekBar: AppCompatSeekBar? = null
    private var progressTotal: TextView? = null
    private var progressCurrent: TextView? = null
    /**
     * While true, the back button and the control container stay hidden, but the lock icon remains
     * so the user can unlock.
     */
    private var isLock: Boolean = false
    private var backListener: View.OnClickListener? = null

    // Refreshes the seek bar and current time while playing
    private val progressRun by lazy {
        ProgressRunnable(this)
    }

    // Hides the on-screen controls after a delay
    private val autoCleanRun by lazy {
        AutoCleanRunnable(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.toolsdk_fragment_codelab_video, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initPlayer and viewListener, because both use the views it
        // looks up.
        initData()
        initView()
        initPlayer()
        viewListener()
        changeLockView(isLock)
    }

    open fun initData() {
    }

    open fun initView() {
        back = view?.findViewById(R.id.top_left_bck)
        playerView = view?.findViewById(R.id.player_view)
        lock = view?.findViewById(R.id.screen_operation_lock)
        mediaControlContainer = view?.findViewById(R.id.media_control_container)
        mediaControl = view?.findViewById(R.id.video_control)
        progressCurrent = view?.findViewById(R.id.progress_tv_current)
        progressTotal = view?.findViewById(R.id.progress_tv_total)
        seekBar = view?.findViewById(R.id.progress_bar)
        showCompleteTips(false)
        changeLockView(isLock)
    }

    protected open fun viewListener() {
        // backListener is read only here, so setLeftTopBack must be called before the view is
        // created to take effect.
        back?.setOnClickListener(backListener)
        mediaControl?.setOnClickListener {
            ExtLog.dPlayer("当前播放器状态:${player?.playbackState}")
            // isPlaying mirrors the last onIsPlayingChanged report, so the button toggles against
            // the player's actual state.
            if (isPlaying) {
                pausePlay()
            } else {
                continuePlay()
            }
            // Any tap on the button shows the controls again and restarts the 5 s hide timer.
            displayScreenView(true)
            launchDelayCleanScreen()
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            private var isTouch = false

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // isTouch is true only while the user drags, so ProgressRunnable's programmatic
                // updates are ignored here. During a drag the label previews the target time:
                // duration 200000 ms at progress 25 gives 50000 ms, shown as "00:50". The seek
                // itself waits for release.
                if (isTouch) {
                    setCurrentTime(((player?.duration ?: 0L) * (seekBar?.progress ?: 0) / 100f).toLong())
                    // Cancelling the pending hide keeps the controls visible for the whole drag.
                    removeDelayCleanRun()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Progress is treated as a percentage and converted to a fraction of the duration.
                mediaSeekTo((seekBar?.progress ?: 0) / 100f)
                launchDelayCleanScreen()
                isTouch = false
            }

        })

        lock?.setOnClickListener {
            // Unlocking restores visibility through changeLockView; locking hides the back button
            // and the container.
            isLock = !isLock
            changeLockView(isLock)
        }

        // A tap anywhere shows the controls, but displayScreenView reapplies the lock, so a locked
        // screen only shows the lock icon.
        view?.setOnClickListener {
            displayScreenView(true)
            launchDelayCleanScreen()
        }

    }

    private fun initPlayer() {
        // requireContext is valid here because onViewCreated runs while the fragment is attached.
        player = ExoPlayer.Builder(requireContext()).build()
        playerView?.setPlayer(player)

        player?.addListener(object : Player.Listener {

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                updateBufferProgress(player, null)
                ExtLog.dPlayer("ready:${playWhenReady},reason:$reason")
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                this@CTVideoPlayerFragment.isPlaying = isPlaying
                changePlayingView(isPlaying)
                if (isPlaying) {
                    // Polling and the auto-hide run only while playing; pausing removes the
                    // polling callback, so the seek bar freezes.
                    fetchDurationProgress()
                    launchDelayCleanScreen()
                } else {
                    stopFetchDuration()
                }
                updateBufferProgress(player, null)
                ExtLog.dPlayer("isPlaying:$isPlaying")
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                ExtLog.dPlayer("播放异常:${error.message}")
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        stopFetchDuration()
                        ExtLog.dPlayer("播放器处于空闲状态，未初始化或已释放")
                    }

                    Player.STATE_BUFFERING -> {
                        updateBufferProgress(player, playbackState)

                        ExtLog.dPlayer("播放器正在缓冲数据")
                    }

                    Player.STATE_READY -> {
                        updateBufferProgress(player, playbackState)
                        // The duration is known once the state is READY, so the total label is set
                        // here; READY also clears any completion tips left from a previous end.
                        setTotalTime(player?.duration ?: 0L)
                        showCompleteTips(false)
                        ExtLog.dPlayer("播放器已准备好，可以播放或正在播放")
                    }

                    Player.STATE_ENDED -> {
                        // Reaching the end calls playCompleteEnd, which by default shows the
                        // completion tips through the subclass hook.
                        playCompleteEnd()
                        ExtLog.dPlayer("播放结束")
                    }
                }

            }

        })
        // Syncs the field with the new player's state before any listener callback arrives.
        isPlaying = player?.isPlaying == true
    }

    fun setLeftTopBack(listener: View.OnClickListener) {
        this.backListener = listener
    }

    private var isPlaying: Boolean = false

    protected fun setItemAndPrepare(url: String?) {
        // A null or empty URL is ignored, and nothing is prepared.
        if (url.isNullOrEmpty()) {
            return
        }
        // Preparing alone does not start playback; play, for example via continuePlay, must set
        // playWhenReady.
        player?.setMediaItem(MediaItem.fromUri(url))
        player?.prepare()
    }

    protected fun pausePlay() {
        player?.pause()
    }

    protected fun continuePlay() {
        player?.play()
    }

    protected fun replay() {
        // Seeks to the start before resuming, so replay also works from the ENDED state.
        player?.seekTo(0)
        continuePlay()
    }

    protected open fun playCompleteEnd() {
        showCompleteTips(true)
    }

    protected open fun showCompleteTips(isDisplay: Boolean) {

    }

    private fun mediaSeekTo(progress: Float) {
        // Example: progress 0.5 with a duration of 120000 ms seeks to 60000 ms.
        val seekToposition = progress * (player?.duration ?: 0L)
        player?.seekTo(seekToposition.toLong())
    }

    private fun changePlayingView(isPlaying: Boolean) {
        mediaControl?.setImageResource(
            if (isPlaying) {
                R.drawable.toolsdk_ic_media_stop_white
            } else {
                R.drawable.toolsdk_ic_media_play_white
            }
        )
    }

    private fun setTotalTime(totalTime: Long) {
        progressTotal?.text = transformTime(totalTime)
    }

    internal fun setCurrentTime(currentTime: Long) {
        progressCurrent?.text = transformTime(currentTime)
    }

    private fun createHandler() {
        // Reusing one handler instance lets removeCallbacks find runnables posted earlier.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
    }

    private fun changeLockView(isLock: Boolean) {
        // Only the back button and the container change; the lock icon stays visible in both
        // states.
        lock?.setImageResource(if (isLock) R.drawable.toolsdk_ic_lock_white_bg_grey else R.drawable.toolsdk_ic_unlock_white_bg_grey)
        val visibility = if (isLock) View.GONE else View.VISIBLE
        back?.visibility = visibility
        mediaControlContainer?.visibility = visibility
    }

    internal fun displayScreenView(isShow: Boolean) {
        val visibility = if (isShow) View.VISIBLE else View.GONE
        back?.visibility = visibility
        lock?.visibility = visibility
        mediaControlContainer?.visibility = visibility
        // Showing reapplies the lock, so locked controls stay hidden, while hiding removes
        // everything including the lock icon.
        if (isShow) {
            changeLockView(isLock)
        }
    }

    private fun removeDelayCleanRun() {
        handler?.removeCallbacks(autoCleanRun)
    }

    private fun launchDelayCleanScreen() {
        createHandler()
        // Removing first keeps at most one pending hide, so repeated taps push the 5 s deadline
        // forward.
        handler?.removeCallbacks(autoCleanRun)
        handler?.postDelayed(autoCleanRun, 5000)
    }

    private fun fetchDurationProgress() {
        createHandler()
        // Posted with no delay; ProgressRunnable then reposts itself every 500 ms until
        // stopFetchDuration removes it.
        handler?.post(progressRun)
    }

    private fun stopFetchDuration() {
        handler?.removeCallbacks(progressRun)
    }

    private fun updateBufferProgress(player: ExoPlayer?, state: Int?) {
        player ?: return
        val bufferedPosition = player.bufferedPosition
        val totalDuration = player.duration
        // A duration that is not yet positive yields 0 instead of dividing. Example: 30000 ms
        // buffered of 120000 ms gives 25.
        val seekToPercent = if (totalDuration > 0) {
            (bufferedPosition * 100 / totalDuration).toInt()
        } else {
            0
        }
        ExtLog.dPlayer("总:$totalDuration,当前:$bufferedPosition,百分比:$seekToPercent")
        seekBar?.secondaryProgress = seekToPercent
    }

    internal fun updateProgress(duration: Long, position: Long) {
        // Example: position 45000 ms of 180000 ms gives 25.
        val progress = (position * 1f / duration * 100).toInt()
        seekBar?.progress = progress
    }

    protected fun enableSeekBar(enable: Boolean) {
        seekBar?.isEnabled = enable
    }

    private fun transformTime(result: Long): String {
        // Example: 3725000 ms is 3725 s, giving second 5, minute 2 and hour 1, shown as
        // "01:02:05". Under an hour there is no hour part, so 125000 ms shows "02:05".
        val second = (result / 1000f).toLong() % 60
        val minute = (result / 1000f).toLong() / 60 % 60
        val hour = if ((result / 1000f).toLong() >= 3600) {
            (result / 1000f).toLong() / 3600
        } else {
            0
        }
        val time = StringBuilder()
        if (hour > 0) {
            time.append(appendNumber(hour))
                .append(":")
        }
        time.append(appendNumber(minute))
            .append(":")
            .append(appendNumber(second))
        return time.toString()
    }

    private fun appendNumber(num: Long): String {
        return when {
            // Zero and negative values both show as "00".
            num < 1 -> "00"
            num < 10 -> "0$num"
            else -> "$num"
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses when the fragment stops; nothing here resumes playback when it starts again.
        if (player?.isPlaying == true) {
            pausePlay()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subclass hook runs before the handler and player are torn down, so it can still use
        // them.
        destroy()
        // Clears the pending progress and hide callbacks so neither runs after destruction.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        player?.stop()
        player?.release()
        player = null
    }

    open fun destroy() {

    }

}
