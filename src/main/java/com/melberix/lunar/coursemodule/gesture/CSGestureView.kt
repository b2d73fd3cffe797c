/*
 * Maps touch gestures from GestureController onto a bound CSVideoControlViewV2. A single tap
 * toggles its progress controls, a double tap toggles play, and a horizontal slide seeks. Calls
 * into the control view happen only after bindControlView sets mCsView. During a slide, slideBy
 * only records a target in mSeekPosition, and stopSlide applies it.
 */
package com.melberix.lunar.coursemodule.gesture

import android.content.Context
import android.util.AttributeSet
import com.melberix.lunar.coursemodule.component.CSVideoControlViewV2

class CSGestureView(context: Context, attrs: AttributeSet?) : GestureController(context, attrs) {
    private val TAG = "CSGestureView"
    private var mCsView: CSVideoControlViewV2? = null
    /**
     * -1 means no pending seek; any other value is the position stopSlide jumps to.
     */
    private var mSeekPosition: Int = -1
    fun bindControlView(csView: CSVideoControlViewV2) {
        mCsView = csView
        csView.addStatusListener {
            // Status 3 from the control view hides the pause overlay.
            if (it == 3) {
                hidePauseView()
            }
        }
    }

    override fun onSingleClick() {
        // With no current video step, the full view is hidden before the progress controls are
        // toggled.
        if (mCsView?.getIVideoStep() == null) {
            mCsView?.hideFullView()
        }
        if (mCsView?.isControlShowing() == true) {
            mCsView?.hideProgressGroup()
        } else {
            mCsView?.showProgressGroup()
            mCsView?.reloadCountDown()
        }
    }

    override fun onDoubleClick() {
        if (mCsView?.isLockedModel() == true) return
        // Playing state is read before togglePlay, so the pause overlay appears only when this tap
        // pauses playback.
        val isPlaying = mCsView?.cIVideoControlState?.isPlaying() == true
        if (isPlaying) {
            showPauseView()
        }
        mCsView?.togglePlay()
    }

    override fun startSlide() {
        if (mCsView?.isLockedModel() == true) return
        super.startSlide()
    }

    /**
     * As the player's own slide: a full width moves two minutes from the bar's position, kept
     * within the video.
     */
    override fun slideBy(deltaX: Float) {
        val csView = mCsView ?: return
        if (width <= 0) return
        // Example: width 1000, deltaX 250, progress 30000 gives 30000 + 250/1000 * 120000 = 60000,
        // then clamped to 0..totalVideoTime.
        mSeekPosition = (csView.getProgress() + deltaX / width * 120000).toInt().coerceIn(0, csView.totalVideoTime)
    }

    override fun stopSlide() {
        // super.stopSlide runs before the lock check, so the base class always ends its slide.
        super.stopSlide()
        if (mCsView?.isLockedModel() == true) return
        if (mSeekPosition != -1) {
            mCsView?.jump2position(mSeekPosition, 0)
        }
        mSeekPosition = -1
    }

}
