/*
 * Provides a completion overlay for the video player. It stays hidden until the player reports
 * that playback completed, then shows itself above its siblings and lets the subclass fill in the
 * completion info. attach supplies the control wrapper that the replay button uses. The homework
 * and evaluate buttons forward to listeners set from outside, and setIsFirstLink decides whether
 * the evaluate row is visible.
 */
package com.melberix.lunar.fragment.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IControlComponent
import cn.melberix.mediaplayer.core.player.CMVideoView
import com.melberix.lunarb2c.R

/**
 * 普通视频环节的播放完成界面：完成信息（由子类展示）、重新播放、去做作业；
 * 课程的第一个环节还可评价
 */
abstract class NormalCompleteView(context: Context) : FrameLayout(context), IControlComponent {

    interface IGoToHomeWorkListener {
        fun goToHomeWork()
    }

    interface IShowCommenListener {
        fun ShowComment()
    }

    private var controlWrapper: ControlWrapper? = null
    private var goToHomeWorkListener: IGoToHomeWorkListener? = null
    private var showCommentListener: IShowCommenListener? = null
    private var isFirstLink = false
    /**
     * Inflating with attachToRoot true returns this frame itself, so content is the whole overlay,
     * and init can find the buttons as children.
     */
    private val content: View = LayoutInflater.from(context).inflate(R.layout.normal_complete_view, this, true)

    init {
        // Stays hidden until onPlayStateChanged sees a completed playback. Being clickable makes
        // the overlay consume touches instead of letting them fall through to the player beneath.
        visibility = GONE
        isClickable = true
        // Each click reads the wrapper or listener at click time, so ones set or attached later
        // still take effect; a null one makes the click do nothing.
        findViewById<View>(R.id.tv_replay_complete).setOnClickListener { controlWrapper?.replay(true) }
        findViewById<View>(R.id.btnMake).setOnClickListener { goToHomeWorkListener?.goToHomeWork() }
        findViewById<View>(R.id.ll_evaluate).setOnClickListener { showCommentListener?.ShowComment() }
    }

    /** 播放完成时展示完成信息，view 为完成界面 */
    abstract fun displayCompleteInfo(view: View)

    fun setIGoToHomeWorkListener(listener: IGoToHomeWorkListener?) {
        goToHomeWorkListener = listener
    }

    fun setmIShowCommentListener(listener: IShowCommenListener?) {
        showCommentListener = listener
    }

    fun setIsFirstLink(isFirstLink: Boolean) {
        this.isFirstLink = isFirstLink
        findViewById<View>(R.id.ll_evaluate).visibility = if (isFirstLink) VISIBLE else GONE
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {
        // Any other play state hides the overlay again.
        if (playState == CMVideoView.STATE_PLAYBACK_COMPLETED) {
            visibility = VISIBLE
            // Raises the overlay above sibling components so its buttons receive touches.
            bringToFront()
            displayCompleteInfo(content)
        } else {
            visibility = GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
