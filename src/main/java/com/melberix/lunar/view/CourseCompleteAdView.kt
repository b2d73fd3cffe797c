/*
 * Shows an end-of-course advertisement card filled from the m007 block of the ad data. It has a
 * close icon, which removes the card, and two buttons that open links through the router and
 * report each click.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.cmadview.CmAdData
import com.melberix.cmadview.viewholder.AdBaseVH
import com.melberix.lunar.router
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView

class CourseCompleteAdView(context: Context) : ConstraintLayout(context) {

    /**
     * Each lazy lookup runs on first use, after init has inflated the layout into this view.
     */
    private val ivClose by lazy {
        findViewById<ImageView>(R.id.iv_close)
    }
    private val ivContent by lazy {
        findViewById<ImageView>(R.id.iv_content)
    }
    private val tvPackageName by lazy {
        findViewById<TextView>(R.id.tv_packagename)
    }
    private val tvPackageTime by lazy {
        findViewById<TextView>(R.id.tv_packagetime)
    }
    private val tvCheckDetial by lazy {
        findViewById<CvShapeTextView>(R.id.tv_check_detail)
    }
    private val tvContactTeacher by lazy {
        findViewById<CvShapeTextView>(R.id.tv_contact_teacher)
    }

    init {
        View.inflate(context, R.layout.course_complete_ad_view, this)
    }

    /**
     * Listeners are set again on each call, so the latest data wins. A null m007 passes nulls to
     * the image loader, the text views and the router.
     */
    fun setData(data: CmAdData) {
        ivClose?.setOnClickListener {
            (parent as? ViewGroup)?.removeView(this)
        }
        GlideUtils.load(data.m007?.productIconUrl, ivContent)
        tvPackageName?.text = data.m007?.productName
        tvPackageTime?.text = data.m007?.characteristics
        tvCheckDetial?.setOnClickListener {
            router(context, data.m007?.jumpUrl)
            SensorsCustomReport.adClick(AdBaseVH.getReportMap(data, "查看详情", "COURSE_VIDEO_END"))
        }
        tvContactTeacher?.setOnClickListener {
            router(context, data.m007?.addTeacherUrl)
            // The label "联系老师-弹窗" is reported only when departFlag is true; false or null reports
            // "联系老师-微信".
            SensorsCustomReport.adClick(AdBaseVH.getReportMap(data, if (data.m007?.departFlag == true) "联系老师-弹窗" else "联系老师-微信", "COURSE_VIDEO_END"))
        }
    }
}
