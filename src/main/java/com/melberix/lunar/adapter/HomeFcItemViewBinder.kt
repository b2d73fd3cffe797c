/*
 * Binds one formal-course card in a list by loading its image from the item's URL over a
 * placeholder colour and, on tablets, resizing it to a fixed ratio. A click with a non-empty route
 * records a statistics event, opens the route, and posts a refresh-flag event if the callback
 * reports true.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.HomeFormalCourseItem
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import kotlinx.android.synthetic.main.home_item_formal_course.view.itemEcIcon
import org.greenrobot.eventbus.EventBus

class HomeFcItemViewBinder : CmItemViewBinder<HomeFormalCourseItem>() {
    override fun getLayoutId(): Int = R.layout.home_item_formal_course
    private var isPad: Boolean

    init {
        // The tablet check runs once, when the binder is built, so every card this binder binds
        // uses the same result.
        isPad = ScreenUtils.isPad(MainApplication.context)
    }

    override fun onBindData(
        holder: LayoutContainerViewHolder,
        data: HomeFormalCourseItem,
        position: Int
    ) {

        holder.itemView.setTag(R.id.exposure_data, data)

        holder.containerView.itemEcIcon.load(
            data.resourceUrl,
            placeholder = R.color._EAE6F9,
            centerCrop = true
        )
        if (isPad) {
            val itemEcIconLayoutParams = holder.containerView.itemEcIcon.layoutParams
            itemEcIconLayoutParams.width = (ScreenUtils.getScreenWidth() * 0.8f).toInt()
            // The height keeps a 343:190 ratio to the width. For a 1000 px screen, the width is
            // 800 and the height is 800 * 190 / 343 = 443.
            itemEcIconLayoutParams.height = itemEcIconLayoutParams.width * 190 / 343
        }

    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: HomeFormalCourseItem) {
        if (!data.router.isNullOrEmpty()) {
            CmHelper.sendHomeStandardClassClickEvent(view.context)
            view.context.router(data.router ?: "") {
                if (it) {
                    EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                }
            }

        }
    }


}
