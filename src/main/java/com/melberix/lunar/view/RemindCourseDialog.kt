/*
 * Shows a course reminder popup with a course name, a cover image and a title split into three
 * text views around a <color>…</color> marker. The caller sets titleString, nameString and
 * imageUrl before the content is initialised. Tapping the button closes the popup and sends a
 * click event.
 */
package com.melberix.lunar.view

import android.text.TextUtils
import com.melberix.lunar.R
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.click
import com.lxj.xpopup.core.BasePopupView
import java.util.regex.Pattern

/**
 * 课程预约弹窗
 */
class RemindCourseDialog protected constructor() : BasePopupView(null) {
    /**
     * Must be set and must contain both "<color>" and "，" before initPopupContent runs, because
     * the title pieces are cut from it by index.
     */
    var titleString: String? = null
    var nameString: String? = null
    var imageUrl: String? = null
    override fun getInnerLayoutId(): Int = com.melberix.lunarb2c.R.layout.remind_course_dialog
    override fun onCreate() {
        super.onCreate()
        val btn = findViewById<FontTextView>(R.id.remindCourseBtn)
        btn.click {
            dismiss()
            CmHelper.sendOnTimeClickEvent(context,"","",System.currentTimeMillis())
        }
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<FontTextView>(R.id.remindCourseTitle)?.apply {
            // For "Join <color>Math</color>，now!" the three views show "Join ", "Math" and "，now";
            // the end piece starts at the comma and drops the final character.
            text = titleString!!.substring(0, titleString!!.indexOf("<color>"))
        }
        findViewById<FontTextView>(R.id.remindCourseMidTitle)?.apply {
            text = cutString(titleString, "<color>", "</color>")
        }
        findViewById<FontTextView>(R.id.remindCourseEndTitle)?.apply {
            text = titleString!!.substring(titleString!!.indexOf("，"), titleString!!.length - 1)
        }
        findViewById<FontTextView>(R.id.remindCourseName)?.apply {
            text = nameString
        }
        findViewById<RoundStrokeImageView>(R.id.remindCourseCover)?.apply {
            GlideUtils.load(imageUrl, this)
        }
    }


    /**
     * 按正则截取指定字符串中两个指定ｓｔｒｉｎｇ
     */
    fun cutString(aim: String?, start: String?, ends: String?): String {
        if (TextUtils.isEmpty(aim)) {
            return ""
        }
        // start and ends are used as regex text as given; the greedy (.*) spans from the first
        // start to the last end, the loop keeps the last match, and no match gives "".
        val pattern = Pattern.compile(start + "(.*)" + ends)
        val matcher = pattern.matcher(aim)
        var res = ""
        while (matcher.find()) {
            res = matcher.group(1)
        }
        return res
    }
}
