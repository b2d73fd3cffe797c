/*
 * Binds one trial-course card: it loads the card's image, widens the card on tablets, and on a tap
 * opens the item's router link with "#informal" added when the link has no fragment. After a
 * successful route it posts a refresh-flag event. Every tap also reports a click event carrying
 * the countdown converted to milliseconds.
 */
package com.melberix.lunar.adapter

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.HomeInformalCourseItem
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

class HomeIfcItemViewBinder : CmItemViewBinder<HomeInformalCourseItem>() {

    override fun getLayoutId(): Int = R.layout.home_item_experience_course

    /**
     * This is evaluated once per binder instance from the application context, not for each bound
     * item.
     */
    private var isPad = ScreenUtils.isPad(MainApplication.context)

    override fun onBindData(holder: LayoutContainerViewHolder,
        data: HomeInformalCourseItem,
        position: Int
    ): Unit = holder.run {
        itemView.setTag(R.id.exposure_data, data)
        containerView.findViewById<ImageView>(R.id.itemEcAd).load(data.resourceUrl,0,R.color._EAE6F9,false,true)

        if (isPad) {
            //修改宽度
            val layoutParams = containerView.findViewById<ConstraintLayout>(R.id.itemEcWrap).layoutParams
            (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                // On tablets the card width is 80% of the screen width, so a 2000px screen gives
                // 1600. The bottom margin comes from the dp_8 dimension.
                it.width = (ScreenUtils.getScreenWidth() * 0.8f).toInt()
                it.setMargins(0,0,0,cn.melberix.cv.imview.R.dimen.dp_8.dimen())
            }
        }
    }


    /**
     * A null router skips navigation, but the click event is still sent. countDownTime is
     * multiplied by 1000, so 90 becomes "90000", and a null value becomes "0".
     */
    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: HomeInformalCourseItem): Unit = holder.run {
        data.router?.let {
            // The refresh event is posted only when the router callback reports true.
            router(view.context, getRouter(it)) { route ->
                if (route) {
                    EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                }
            }
        }

        // 体验课点击事件
        CmHelper.sendHomeTrialClassClickEvent(
            view.context,
            ((data.countDownTime?.toLong() ?: 0L) * 1000).toString()
        )
    }

    // 处理匹配体验课跳转的URL
    private fun getRouter(router: String): String {
        val fragment = Uri.parse(router).fragment
        if (fragment.isNullOrEmpty()) {
            return "$router#informal"
        }
        return router
    }
}
