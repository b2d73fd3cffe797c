/*
 * Full-screen popup that shows a gallery-style banner of teacher items from the given list bean,
 * with a rectangle indicator and a close button that dismisses it and reports the click to Sensors
 * analytics.
 */
package com.melberix.lunar.view

import android.content.Context
import android.widget.ImageView
import com.melberix.lunar.adapter.AddTeacherBannerAdapter
import com.melberix.lunar.bean.TeacherBannerItemBean
import com.melberix.lunar.bean.TeacherBannerListBean
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

class AddTeacherPopupView(context: Context, data: TeacherBannerListBean) : FullScreenPopupView(context) {
    private var data: TeacherBannerListBean? = data

    override fun onCreate() {
        super.onCreate()
        val banner = findViewById<Banner<TeacherBannerItemBean, AddTeacherBannerAdapter>>(R.id.banner_add_teacher)
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        // data is set from the non-null constructor argument, so the assertion holds unless the
        // field is cleared later.
        banner.setAdapter(AddTeacherBannerAdapter(data!!))
        banner.setIndicator(RectangleIndicator(banner.context))
        // On tablets the side value is 5% of screen width; for example, a width of 2000 gives 100.
        // Other devices use 20. The same value is passed for both sides of the gallery effect.
        val padding = if (ScreenUtils.isPad(context)) (ScreenUtils.getScreenWidth() * 0.05).toInt() else 20
        banner.setBannerGalleryEffect(padding, padding, 10, 1f)
        ivClose.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_course_add_teacher
    }
}
