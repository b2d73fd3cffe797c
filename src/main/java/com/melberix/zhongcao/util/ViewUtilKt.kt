/*
 * Small view and text helpers: pixel dimensions, a click listener that throttles taps, compact
 * count strings, and coloring of the first text segment marked with **.
 */
package com.melberix.zhongcao.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

fun View.dimen(dimenId: Int): Int {
    return context.resources.getDimensionPixelOffset(dimenId)
}

/**
 * This time is shared at file level by every view that uses filterClick. A tap accepted on one
 * view therefore blocks taps on any other view for the next 500 ms.
 */
private var lastClickTime = 0L

/**
 * 设置View的点击事件, 限制500毫秒最快点击一次
 */
fun View.filterClick(onclick: View.OnClickListener) {
    setOnClickListener {
        val current = System.currentTimeMillis()
        val interval = current - lastClickTime
        // 系统时间被回调时重置记录
        if (interval < 0) {
            lastClickTime = 0L
            onclick.onClick(this)
        } else if (interval > 500L) {
            onclick.onClick(this)
            lastClickTime = current
        }
        // The tracking call runs for every tap, including throttled ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * Values of 10000 or more become tenths of ten-thousands with a trailing ".0" removed. For
 * example, 12345 gives "1.2w", 20000 gives "2w", and anything above 999w gives "999w+". A null
 * value gives "0".
 */
fun convertLimitString(value: Long?): String {
    val num = value?.let {
        return@let if (it / 10000 > 0) {
            "${(it * 1.0f / 10000f).run {
                when {
                    this > 999 -> "999w+"
                    else -> String.format("%.1f", this).let { formated ->
                        if (formated.endsWith(".0")) formated.replace(".0", "") else formated
                    }.plus("w")
                }
            }}"
        } else {
            it.toString()
        }
    }
    return num ?: "0"
}

/**
 * 文本标记 例如: spanText("**私信**", 0xff333333.toInt()) -> 将私信标记为该颜色
 */
fun spanText(sourceString: String, @ColorInt highlightColor: Int): CharSequence {
    // Only the first pair of markers is colored, but every ** is removed from the text. For
    // "a**bc**d", start is 1, end is 5 and cutCount is 2, so "bc" in "abcd" is colored. An empty
    // pair such as "****" is left uncolored.
    var startIndex = sourceString.indexOf("**")
    val endIndex = sourceString.indexOf("**", startIndex + 1)
    val cutCount = if (startIndex >= 0 && endIndex >= 0 && (endIndex - startIndex) > 2) {
        endIndex - startIndex - 2
    } else {
        startIndex = -1
        0
    }
    val cutTxt = sourceString.replace("**", "")
    val spannable = SpannableString(cutTxt)
    if (startIndex >= 0) {
        spannable.setSpan(
            ForegroundColorSpan(highlightColor),
            startIndex,
            startIndex + cutCount,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannable
}
