/*
 * Shows a shared-screen stream. When the stream service reports a screen stream, the view appears
 * and plays a transition, then after a delay starts playback with a stroke background and the name
 * and mic labels hidden. It registers as the screen-stream callback while attached, and tracks the
 * pending start so a new stream, a removal or a detach cancels it first.
 */
package com.melberix.lunar.livemodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.cv.imview.R

import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.LiveStreamBean
import com.melberix.lunar.util.setCorner

class LiveScreenStreamView(context: Context, attributeSet: AttributeSet?) : LiveStreamView(context, attributeSet),
        ILiveStreamViewCallback {
    /**
     * Integer pixel offset, used as the margin on all four sides of streamView.
     */
    private var dp2 = context.resources.getDimensionPixelOffset(R.dimen.dp_2)
    /**
     * Float dimension passed to setCorner for both the transition view and streamView.
     */
    private var dp16 = context.resources.getDimension(R.dimen.dp_16)
    private var mTransitionView: LiveTransitionView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTransitionView = LiveTransitionView(context).apply {
            visibility = View.GONE
        }
        // The transition view is added before the tip layout is inflated, so the tip's views draw
        // over it.
        addView(mTransitionView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
        visibility = View.GONE
        View.inflate(context, com.melberix.lunarb2c.R.layout.view_live_screen_share_tip, this)
        mTransitionView?.apply {
            setCorner(dp16)
        }
        (streamView.layoutParams as ConstraintLayout.LayoutParams).setMargins(dp2, dp2, dp2, dp2)
    }

    override fun onStreamAdd(stream: LiveStreamBean) {
        streamView.visibility = View.INVISIBLE
        streamView.setCorner(dp16)
        visibility = View.VISIBLE
        mTransitionView?.enter()
        // The stream is stored so onStreamRemove can match its id.
        this.stream = stream
        // Cancels a start left pending by an earlier add, so only the latest stream starts
        // playing.
        removeStartPlayCallback()
        // start playing once the transition animation has run
        mStartPlayRunnable = StartPlayRunnable(stream).apply {
            // The start runs after 1800 ms; if the stream is removed or the view detached first,
            // it is cancelled and playback never starts.
            postDelayed(this, 1800)
        }
    }

    override fun onStreamRemove(stream: LiveStreamBean) {
        // Removals whose id differs from the stored stream's id are ignored.
        if (stream.streamId == this.stream?.streamId) {
            removeStartPlayCallback()
            visibility = View.GONE
            stopPlayStream(stream)
            // Clears the stroke background that StartPlayRunnable set.
            setBackgroundResource(0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LiveManager.streamService?.setScreenStreamCallback(this)
    }

    private inner class StartPlayRunnable(private val stream: LiveStreamBean) : Runnable {
        override fun run() {
            setBackgroundResource(com.melberix.lunarb2c.R.drawable.live_bg_screen_share_stroke)
            streamView.visibility = View.VISIBLE
            tvStreamName.visibility = View.GONE
            ivStreamMic.visibility = View.GONE
            startPlayStream(stream)
        }
    }

    /**
     * Pending start for the current stream, or null when none is scheduled.
     */
    private var mStartPlayRunnable: StartPlayRunnable? = null

    private fun removeStartPlayCallback() {
        mStartPlayRunnable?.let {
            removeCallbacks(it)
        }
        mStartPlayRunnable = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeStartPlayCallback()
        // Unregisters so the service stops calling a detached view.
        LiveManager.streamService?.setScreenStreamCallback(null)
    }
}
