/*
 * View helpers for pixel dimensions, throttled click listeners that also report to analytics,
 * compact count text, and highlighting the text between "**" markers.
 */
package com.melberix.zhongcao.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.DimenRes
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 根据id获取当前view的尺寸
 */
fun View.dimen(@DimenRes id: Int): Int {
    return context.resources.getDimensionPixelOffset(id)
}

fun View.filterClick(onclick: View.OnClickListener) {
    // lastClickTime is file-level, so this 500 ms window is shared by every view that uses
    // filterClick.
    val doubleClickInterval = 500L//最小点击间隔
    this.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        val delayTime = currentTime - lastClickTime
        // A negative gap means the clock moved back; the click runs and the stored time resets.
        if (delayTime < 0) {
            lastClickTime = 0
            onclick.onClick(this)
        } else if (delayTime > doubleClickInterval) {
            // With the last click at 1000 ms, a click at 1300 is dropped and one at 1501 runs and
            // is stored.
            onclick.onClick(this)
            lastClickTime = currentTime
        }
        //SA注解埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

private var lastClickTime: Long = 0

/**
 * 转化最多展示4位数的字符串
 * <p>
 * 规则：
 * 当不足四位时，直接显示。 如：1，10，100，1000
 * 不小于1w,以w为单位，保留一位小数。如：2.1w
 * 大于999w， 一律展示999w+ 如： 999w+
 */
fun convertLimitString(input: Long?): String {
    return if (input != null) {
        var result: String
        // Integer division makes this true only from 10000 up. For example, 21000 gives "2.1w" and
        // 20000 gives "2w". Anything over 9,990,000 gives "999w+".
        if (input.div(10000) > 0) {
            val tempWan = input.times(1.0f).div(10000)
            if (tempWan > 999f) {
                return "999w+"
            }
            result = String.format("%.1f", tempWan)
            if (result.endsWith(".0")) {
                result = result.replace(".0", "")
            }
            "${result}w"
        } else {
            input.toString()
        }
    } else {
        "0"
    }
}

/**
 * 高亮**之间文字展示
 */
fun spanText(str: String, desColor: Int): CharSequence {
    val operator = "**"
    val start = str.indexOf(operator)
    val end = str.indexOf(operator, start + 1)

    val keyword = str.replace(operator, "")
    var keywordStart = -1
    var keywordLen = 0
    // For "a**bc**d", start 1 and end 5 give "abcd" with "bc" colored over [1, 3); all markers are
    // removed even when nothing is colored.
    if (start >= 0 && end >= 0 && end - start > operator.length) {
        keywordStart = start
        keywordLen = end - start - operator.length
    }

    val spanString = SpannableString(keyword)
    if (keywordStart >= 0) {
        spanString.setSpan(
            ForegroundColorSpan(desColor),
            keywordStart,
            keywordStart + keywordLen,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spanString
}
