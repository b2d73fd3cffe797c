/*
 * Shows an attached popup of playback speeds. Tapping a speed passes its float factor to the
 * callback, dismisses the popup and reports the click to the analytics helper. onCreate fills the
 * layout's container with one centered white TextView per speed. doAttach measures the anchor
 * view's window rectangle and picks a left or right side from the anchor's center. After layout,
 * it places the content view above the anchor and starts the animation.
 */
package com.melberix.interact_video.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.melberix.interact_video.R
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PlaySpeedDialog(
    context: Context,
    private val onSpeedSelected: (Float) -> Unit
) :
    AttachPopupView(context) {

    /**
     * Label and factor pairs. onCreate adds them in reverse, so "2X" is added first and "0.75X"
     * last.
     */
    private val speedList = listOf(
        "0.75X" to 0.75f,
        "1X" to 1f,
        "1.25X" to 1.25f,
        "1.5X" to 1.5f,
        "2X" to 2f
    )

    override fun getImplLayoutId(): Int {
        return R.layout.layout_play_speed_dialog
    }

    override fun onCreate() {
        super.onCreate()
        val llSpeedDialog = findViewById<LinearLayoutCompat>(R.id.ll_speed_dialog)
        speedList.reversed().forEach { speedPair ->
            val tv = createTextView(speedPair.first)
            tv.setOnClickListener {
                onSpeedSelected(speedPair.second)
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            llSpeedDialog.addView(tv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createTextView(text: String): TextView {
        return TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 12f
            setPadding(0, context.resources.getDimensionPixelOffset(R.dimen.dp_8), 0, 0)
            gravity = Gravity.CENTER
        }
    }

    var centerY = 0f
    var maxY: Float = XPopupUtils.getAppHeight(context).toFloat()
    var overflow: Int = XPopupUtils.dp2px(context, 10f)

    var localTranslationX = 0f
    var localTranslationY = 0f

    override fun doAttach() {
        // Keeps a 10dp overflow margin below the app height.
        maxY = (XPopupUtils.getAppHeight(context) - overflow).toFloat()
        val isLayoutRtl = XPopupUtils.isLayoutRtl(context)
        // Without popupInfo, the popup is never positioned or animated.
        val pInfo = popupInfo ?: return
        //1. get the target's location on window
        val locations = IntArray(2)
        pInfo.atView.getLocationInWindow(locations)
        //计算atView在窗口中的坐标区域
        val rect = Rect(
            locations[0], locations[1],
            locations[0] + popupInfo.atView.measuredWidth,
            locations[1] + popupInfo.atView.measuredHeight
        )

        val centerX = (rect.left + rect.right) / 2
        centerY = ((rect.top + rect.bottom) / 2).toFloat()
        isShowUp = true
        //中心点X小于窗口宽度一半，那么从左侧弹出，否则从右侧弹出
        isShowLeft = centerX < XPopupUtils.getWindowWidth(context) / 2
        // Posting waits until popupContentView has a measured size, which the offsets below need.
        popupContentView.post {
            // LTR right-side example with rect.right 1000, content width 200, anchor width 100 and
            // defaultOffsetX 0: 1000 - 100 - 50 gives 850. RTL uses the negated distance from the
            // window's right edge.
            localTranslationX =
                if (isLayoutRtl) {
                    -(if (isShowLeft) XPopupUtils.getWindowWidth(context) - rect.left - popupContentView.measuredWidth - defaultOffsetX else XPopupUtils.getWindowWidth(
                        context
                    ) - rect.right + defaultOffsetX).toFloat()
                } else if (isShowLeft) (rect.left + defaultOffsetX).toFloat()
                else (rect.right - popupContentView.measuredWidth / 2 - popupInfo.atView.measuredWidth / 2 - defaultOffsetX).toFloat()
            // isShowUpToTarget always returns true, so y is the anchor's top minus the popup
            // height minus defaultOffsetY.
            localTranslationY =
                if (isShowUpToTarget) (rect.top - popupContentView.measuredHeight - defaultOffsetY).toFloat()
                else (rect.bottom + defaultOffsetY).toFloat()
            popupContentView.x =
                localTranslationX
            popupContentView.translationY =
                localTranslationY
            initAndStartAnimation()
        }
    }

    override fun isShowUpToTarget(): Boolean {
        return true
    }
}
