/*
 * Bottom popup that lets the user rate with five star images and close it with a close icon.
 * onCreate wires the six click targets and fills the star list in order. Each star click repaints
 * all five stars, so the first n are lit and the rest are grey.
 */
package com.melberix.lunar.dialog.pop

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.core.BottomPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Description: 评星的dialog
 */
class LiveCommentDialogLandScapeKt(context: Context) : BottomPopupView(context), View.OnClickListener {
    /**
     * Holds star1 to star5 at indices 0 to 4. setStarLight indexes it directly, so it must be
     * filled before any click.
     */
    private val stars = ArrayList<ImageView>()
    override fun onCreate() {
        super.onCreate()
        initView()
    }
    fun initView() {
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
        findViewById<ImageView>(R.id.star1).setOnClickListener(this)
        findViewById<ImageView>(R.id.star2).setOnClickListener(this)
        findViewById<ImageView>(R.id.star3).setOnClickListener(this)
        findViewById<ImageView>(R.id.star4).setOnClickListener(this)
        findViewById<ImageView>(R.id.star5).setOnClickListener(this)
        stars.add(findViewById<ImageView>(R.id.star1))
        stars.add(findViewById<ImageView>(R.id.star2))
        stars.add(findViewById<ImageView>(R.id.star3))
        stars.add(findViewById<ImageView>(R.id.star4))
        stars.add(findViewById<ImageView>(R.id.star5))
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.star1 -> setStarLight(1)
            R.id.star2 -> setStarLight(2)
            R.id.star3 -> setStarLight(3)
            R.id.star4 -> setStarLight(4)
            R.id.star5 -> setStarLight(5)
            R.id.close -> dismiss()
        }
        // Every click, star or close, is reported to the analytics tracker after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 设置评分星星点亮个数
     * @param starNum 0 < starNum < 6
     */
    private fun setStarLight(starNum: Int) {
        // For starNum 3, indices 0 to 2 turn lit and 3 to 4 turn grey. For 5 the grey loop runs
        // 5..4 and is empty, and for 1 only the first star is lit.
        for (i in 0..starNum-1) {
            stars[i].setImageResource(R.mipmap.star_light)
        }
        for (i in starNum..4) {
            stars[i].setImageResource(R.mipmap.star_grey)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.live_comment_dialog_landscape;
    }
}
