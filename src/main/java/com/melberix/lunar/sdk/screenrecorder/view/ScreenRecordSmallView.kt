/*
 * Builds the small control panel that floats over the recording window. It inflates its layout
 * into itself and looks up the child views. It then links the toggle and close areas to
 * ISrCtrlListener. A ValueAnimator fills the progress bar from 0 to 180 over 180 seconds. Callers
 * drive the rest through startProgress, resetProgress, updateUI and updateTime.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.sdk.screenrecorder.listener.ISrCtrlListener
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 * 悬浮在正在录屏窗口的小View
 *
 */
class ScreenRecordSmallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var iSrCtrlListener: ISrCtrlListener? = null
    private val srSmallProgress: ProgressBar
    private val srSmallToggle: ImageView
    private val srSmallTime: FontTextView
    private val srSmallToggleArea: View
    private val srSmallOpen: ImageView
    private val srSmallTips: FontTextView

    /**
     * Serves as both the progress bar maximum and the animator length in seconds, so the bar
     * advances one step per second.
     */
    private val maxProgress = 180
    /**
     * Built lazily, on first use in initListener; it runs only once startProgress is called.
     */
    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofInt(
            0,
            maxProgress
        ).setDuration(maxProgress * 1000L)
    }

    init {
        // Passing this as the root attaches the layout to this view and returns it, so the lookups
        // below search this panel.
        val view = inflate(context, R.layout.screen_record_small_view, this)
        setBackgroundResource(R.drawable._bg_7a3dff_corner_9)

        srSmallProgress = view.findViewById(R.id.srSmallProgress)
        srSmallToggle = view.findViewById(R.id.srSmallToggle)
        srSmallTime = view.findViewById(R.id.srSmallTime)
        srSmallToggleArea = view.findViewById(R.id.srSmallToggleArea)
        srSmallOpen = view.findViewById(R.id.srSmallOpen)
        srSmallTips = view.findViewById(R.id.srSmallTips)
        srSmallProgress.progress = 0
        srSmallProgress.max = maxProgress
        initListener()
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        srSmallToggleArea.click {
            iSrCtrlListener?.onToggle(this@ScreenRecordSmallView)
        }
        srSmallOpen.click {
            // The view is hidden before onDismiss runs, so the listener already sees it gone.
            visibility = View.GONE
            iSrCtrlListener?.onDismiss(this@ScreenRecordSmallView)
        }
        animator.addUpdateListener {
            // The cast holds because the animator was created with ofInt.
            srSmallProgress.progress = it.animatedValue as Int
        }
    }

    fun startProgress() {
        animator.start()
    }

    fun resetProgress() {
        // Cancelling leaves the bar at its last value, so the bar is set back to 0 afterwards.
        animator.cancel()
        srSmallProgress.progress = 0
    }

    /**
     * 根据状态是否选中改变UI样式
     * 开始
     * 结束
     */
    fun updateUI(selected: Boolean) {
        // Selected shows the 10 dp stop icon while recording. Otherwise the 18 dp start icon
        // returns, and the label and progress bar are reset.
        if (selected) {
            val p = srSmallToggle.layoutParams
            p.width = dimen(R.dimen.dp_10)
            p.height = dimen(R.dimen.dp_10)
            // The params are assigned back so the size change triggers a new layout.
            srSmallToggle.layoutParams = p
            srSmallToggle.load(R.drawable.stop_record_icon)
        } else {
            val p = srSmallToggle.layoutParams
            p.width = dimen(R.dimen.dp_18)
            p.height = dimen(R.dimen.dp_18)
            srSmallToggle.layoutParams = p
            srSmallToggle.load(R.drawable.start_record_icon)
            srSmallTime.text = string(R.string.sr_start)
            srSmallProgress.progress = 0
        }
    }

    /**
     * 更新时间
     */
    fun updateTime(time: String) {
        // The text is shown as given, with no formatting applied here.
        srSmallTime.text = time
    }

}
