package com.melberix.lunar.sdk.screenrecorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.melberix.lunar.livemodule.view.RoundRectLayout
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.setCorner
import com.melberix.lunarb2c.R

class ScreenRecordStreamWallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundRectLayout(context, attrs, defStyleAttr) {
    lateinit var srContent: ScreenRecordStreamView

    init {
        // The layout is inflated without a root, so its root's layout params are dropped. Only the
        // found view is kept, and it fills this layout.
        srContent = View.inflate(context, R.layout.sr_stream_wall, null).findViewById<ScreenRecordStreamView>(R.id.srContent)
        srContent.setCorner(dimen(R.dimen.dp_14).toFloat())
        addView(srContent, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }


    /**
     * Both progress calls only forward to the inner stream view.
     */
    fun startProgress() {
        srContent.startProgress()
    }

    fun resetProgress() {
        srContent.resetProgress()
    }
}
