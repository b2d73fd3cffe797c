/*
 * Builds the on-screen control panel for a screen-recording stream from one inflated layout. Taps
 * on the toggle area, close and convert views are forwarded to the optional ISrCtrlListener.
 * startProgress and resetProgress run a three-minute animator that fills the progress bar.
 * updateUI switches the panel between its recording and idle looks. showCamera picks between the
 * live camera preview and a still image, depending on the CAMERA permission.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.cv.imview.R as ImviewR
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.sdk.screenrecorder.listener.ISrCtrlListener
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class ScreenRecordStreamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Public so callers can attach a camera preview to it; the other views stay private.
     */
    lateinit var srStreamView: PreviewView
    private lateinit var srStreamPreview: ImageView
    private lateinit var srStreamClose: ImageView
    private lateinit var srStreamTime: FontTextView
    private lateinit var srProgressbar: ProgressBar
    private lateinit var srStreamToggle: ImageView
    private lateinit var srStreamToggleArea: View
    private lateinit var srConvert: ImageView

    var iSrCtrlListener: ISrCtrlListener? = null

    /**
     * 180 units in all: the progress bar's max and the animator's end value share this, so a
     * finished animation fills the bar exactly.
     */
    private val maxProgress = 3 * 60

    // Advances the progress bar by one step per second up to maxProgress.
    private val animator: ValueAnimator by lazy { ValueAnimator.ofInt(0, maxProgress).setDuration(maxProgress * 1000L) }

    init {
        // Inflated with this view as root, so the layout's children are attached here and the
        // lookups below search them.
        val inflate = View.inflate(context, R.layout.screen_record_stream_view, this)
        srStreamView = inflate.findViewById(R.id.srStreamView)
        srStreamPreview = inflate.findViewById(R.id.srStreamPreview)
        srStreamClose = inflate.findViewById(R.id.srStreamClose)
        srStreamTime = inflate.findViewById(R.id.srStreamTime)
        srProgressbar = inflate.findViewById(R.id.srStreamProgress)
        srStreamToggle = inflate.findViewById(R.id.srStreamToggle)
        srStreamToggleArea = inflate.findViewById(R.id.srStreamToggleArea)
        srConvert = inflate.findViewById(R.id.srConvert)
        srProgressbar.progress = 0
        srProgressbar.max = maxProgress
        initListener()
    }

    private fun initListener() {
        // The toggle tap is taken on the separate area view rather than on the icon itself.
        srStreamToggleArea.click {
            iSrCtrlListener?.onToggle(this)
        }
        srStreamClose.click {
            // The panel hides itself before the listener is told, so onDismiss sees it already
            // GONE.
            visibility = View.GONE
            iSrCtrlListener?.onDismiss(this)
        }
        srConvert.click {
            iSrCtrlListener?.onCameraConvert(this)
        }
        // The animator is created here on first use, and this listener is added only once, in
        // init; animatedValue is an Int because the animator comes from ofInt.
        animator.addUpdateListener { srProgressbar.progress = it.animatedValue as Int }
    }


    fun startProgress() {
        animator.start()
    }

    fun resetProgress() {
        // Cancelling first stops further updates, so no pending frame can overwrite the zero set
        // next.
        animator.cancel()
        srProgressbar.progress = 0
    }


    fun updateUI(isRecording: Boolean) {
        if (isRecording) {
            srStreamToggle.apply {
                // Reassigning layoutParams makes the view lay out again at the smaller 12dp
                // stop-icon size.
                layoutParams = this.layoutParams.apply {
                    width = dimen(ImviewR.dimen.dp_12)
                    height = dimen(ImviewR.dimen.dp_12)
                }
                background = drawable(R.drawable.stop_record_icon)
            }
            srConvert.visibility = View.GONE
        } else {
            // Idle state clears the time and progress and brings back the 21dp start icon and the
            // convert button.
            srStreamTime.text = ""
            srStreamToggle.apply {
                layoutParams = this.layoutParams.apply {
                    width = dimen(ImviewR.dimen.dp_21)
                    height = dimen(ImviewR.dimen.dp_21)
                }
                background = drawable(R.drawable.start_record_icon)
            }
            srProgressbar.progress = 0
            srConvert.visibility = View.VISIBLE
        }
    }

    /**
     * The live preview shows only when both isShow is true and CAMERA is granted; in every other
     * case the still image shows, so exactly one of the two is visible.
     */
    fun showCamera(isShow: Boolean) {
        if (isShow) {
            if (PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                srStreamView.visibility = View.VISIBLE
                srStreamPreview.visibility = View.GONE
            } else {
                srStreamView.visibility = View.GONE
                srStreamPreview.visibility = View.VISIBLE
            }
        } else {
            srStreamView.visibility = View.GONE
            srStreamPreview.visibility = View.VISIBLE
        }
    }

    fun updateTime(time: String) {
        srStreamTime.text = time
    }
}
