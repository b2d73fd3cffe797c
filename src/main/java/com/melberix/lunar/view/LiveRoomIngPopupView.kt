/*
 * Bottom sheet describing a live class held in a LivePopBean. On creation it fills the views from
 * the bean and attaches click handlers. updateData replaces the bean and refills the views without
 * attaching the handlers again. Status 1 shows an upcoming class with its highlighted start time.
 * Status 2 shows an ongoing class with the elapsed minutes, and its button opens the bean's route.
 */
package com.melberix.lunar.view

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.routerImmediate
import com.melberix.lunar.bean.LivePopBean
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.load
import com.melberix.lunar.util.StringUtil
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.zhongcao.util.dimen
import com.lxj.xpopup.core.BottomPopupView
import kotlin.math.ceil

class LiveRoomIngPopupView(context: Context, var livePopBean: LivePopBean) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_live_room_ing_view

    override fun onCreate() {
        super.onCreate()
        initData()
        initListener()
    }

    /**
     * The click handlers read livePopBean when clicked, so they follow the replaced bean.
     */
    fun updateData(livePopBean: LivePopBean) {
        this.livePopBean = livePopBean
        initData()
    }

    private fun initData() {
        val ivLiveRoom = findViewById<ImageView>(R.id.iv_live_room)
        val coursePreviewUrl = livePopBean.coursePreviewUrl
        ivLiveRoom.load(
            imagePath = coursePreviewUrl,
            placeholder = R.drawable.ic_course_informal_icon,
            radius = ivLiveRoom.dimen(R.dimen.dp_4)
        )
        findViewById<TextView>(R.id.tv_course_name).text = livePopBean.courseName
        findViewById<TextView>(R.id.tv_package_name).text = livePopBean.linkName
        // A status other than 1 or 2 changes no view, so those views keep what the layout or an
        // earlier bean set.
        if (livePopBean.status == 1){
            //未开始
            findViewById<View>(R.id.view_shadow_black).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_live_room).visibility = View.GONE
            findViewById<TextView>(R.id.tv_live_title).text = MainApplication.get().getString(R.string.live_predict)
            findViewById<CvShapeTextView>(R.id.tv_go_to_course).text = MainApplication.get().getString(R.string.i_know)
            // 上课时间
            val startTime = DateUtil.getLiveRoomUnlockTime(livePopBean.startTime ?: 0L)
            val liveStartTime = MainApplication.get().getString(R.string.live_room_start_time,livePopBean.teacherName,startTime)
            // Only the formatted time part of the sentence is coloured red.
            findViewById<TextView>(R.id.tv_live_start_time).text = StringUtil.onHighLight(liveStartTime,startTime,"#FA322D")
        }
        if (livePopBean.status == 2){
            //进行中
            findViewById<View>(R.id.view_shadow_black).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lottie_live_room).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_live_title).text = MainApplication.get().getString(R.string.live_tips)
            findViewById<CvShapeTextView>(R.id.tv_go_to_course).text = MainApplication.get().getString(R.string.go_to_course)
            //上课进行时间
            val leftTime = System.currentTimeMillis() - (livePopBean.startTime ?: 0L) * 1000
            val minute = ceil(leftTime.toDouble() / 1000 / 60).toInt()
            val liveTime = MainApplication.get().getString(R.string.live_room_time,minute)
            // The elapsed-minutes text is appended after the teacher line, and only that appended
            // part is highlighted.
            val teacherTime = MainApplication.get().getString(R.string.dialog_teacher_live_ing,livePopBean.teacherName)+liveTime
            findViewById<TextView>(R.id.tv_live_start_time).text = StringUtil.onHighLight(teacherTime,liveTime,"#FA322D")

        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_close_live_room).setOnClickListener { dismiss() }
        findViewById<CvShapeTextView>(R.id.tv_go_to_course).setOnClickListener {
            // For an upcoming class the button only closes the sheet. The route is opened only for
            // an ongoing class with a non-null route.
            if (livePopBean.status == 2){
                livePopBean.route?.let {
                    routerImmediate(context,Uri.parse(it))
                }
            }
            // The sheet closes in every case, including after routing.
            dismiss()
        }
    }

}
