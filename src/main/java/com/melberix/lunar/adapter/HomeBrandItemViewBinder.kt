/*
 * Binds one brand tile in a home list and handles its click. onBindData sizes the icon frame to a
 * third of the screen width minus 48 dp, loads the image with rounded corners and sets the title.
 * onClick sends a click statistic, then routes, and posts a refresh-flag event when the router
 * callback reports true.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R as LunarR
import com.melberix.lunar.bean.HomeBrandItem
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.ShadowFrameLayout
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus
import com.melberix.lunar.event.UpdateRefreshFlagEvent

class HomeBrandItemViewBinder : CmItemViewBinder<HomeBrandItem>() {

    /**
     * Phones and tablets get different tile layouts, chosen once per binder.
     */
    private val isPad = ScreenUtils.isPad(MainApplication.context)
    private val layoutId = if (!isPad) R.layout.home_item_brand else R.layout.home_item_brand_pad

    override fun getLayoutId(): Int = layoutId

    override fun onBindData(holder: LayoutContainerViewHolder, data: HomeBrandItem, position: Int) {
        holder.itemView.setTag(R.id.exposure_data, data)
        //设置品牌icon宽度， = (屏幕宽度 - 24dp * 2)/3
        holder.containerView.findViewById<ShadowFrameLayout>(LunarR.id.itemBrandIconShadow).layoutParams.width =
            (ScreenUtils.getScreenWidth() - cn.melberix.cv.imview.R.dimen.dp_48.dimen()) / 3
        // For the width set above: if dp_48 resolves to 144 px on a 1080 px screen, the frame is
        // (1080 - 144) / 3 = 312 px wide. The icon radius is dp_12 in pixels, truncated to an int.
        holder.containerView.findViewById<ImageView>(LunarR.id.itemBrandIcon).let {
            it.load(
                imagePath = data.resourceUrl,
                placeholder = R.color._EAE6F9,
                centerCrop = true,
                radius = it.context.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_12).toInt()
            )
        }
        holder.containerView.findViewById<FontTextView>(LunarR.id.itemBrandTitle).text = data.title
    }

    override fun onClick(
        holder: LayoutContainerViewHolder,
        view: View,
        data: HomeBrandItem
    ) {
        // A null or empty router makes the click do nothing, so no statistic is sent and there is
        // no navigation.
        data.router?.let {
            if (it.isNotEmpty()) {
                // The statistic carries videoUrl when it is non-empty, otherwise the router
                // string.
                CmHelper.sendHomeBrandShowClick(
                    view.context,
                    data.exposureId,
                    data.title,
                    if (data.videoUrl.isNullOrEmpty()) data.router else data.videoUrl
                )
                // The callback's boolean decides whether UpdateRefreshFlagEvent(true) is posted to
                // the default EventBus; false posts nothing.
                view.context.router(data.router) {
                    if (it) {
                        EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                    }
                }
            }
        }
    }
}
