/*
 * Hosts a screen-recording preview panel inside a rounded layout: at construction it inflates a
 * pad or phone layout, takes the panel out of it, rounds the panel's corners and adds it at a
 * fixed size. Progress calls are passed straight to that panel.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.melberix.live.R
import com.melberix.lunar.livemodule.view.RoundRectLayout
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.setCorner
import com.melberix.utils.util.isPadDevice

class ScreenRecordStreamWallViewV2 @JvmOverloads
constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RoundRectLayout(context, attributeSet, defStyleAttr) {

    var srContent: ScreenRecordPreviewPanel

    // Read once at construction; the two size fields below and the layout choice in init depend on
    // it, and property initializers run in declaration order, so this must stay above them.
    private val isPad = isPadDevice()

    private val initStreamWallHeight = if (isPad) dimen(R.dimen.pad_dp_188) else dimen(R.dimen.dp_136)
    private val initStreamWidth = if (isPad) dimen(R.dimen.pad_dp_240) else dimen(R.dimen.dp_178)

    init {
        val containerView = inflate(context, if (isPad) com.melberix.lunarb2c.R.layout.sr_stream_wall_v2_pad else com.melberix.lunarb2c.R.layout.sr_stream_wall_v2, null)

        srContent = (containerView.findViewById<View>(com.melberix.lunarb2c.R.id.srContent) as ScreenRecordPreviewPanel).apply {
            setCorner((if (isPadDevice()) dimen(R.dimen.pad_dp_16) else dimen(R.dimen.dp_12)).toFloat())
        }

        // Only the panel is added to this layout, sized by the dimensions above, e.g. pad_dp_240
        // wide by pad_dp_188 high on a pad.
        addView(srContent, LinearLayout.LayoutParams(initStreamWidth, initStreamWallHeight))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // Both progress methods only forward to the panel, so srContent must still point at the panel
    // added in init.
    fun startProgress() = srContent.startProgress()

    fun resetProgress() = srContent.resetProgress()
}
