/*
 * Binds one ExtendVideoItem to a list row with a rounded icon and a title, picking the phone or
 * pad layout once when the binder is created. A tap follows the same path as the topic card: a
 * non-empty router value is routed, and only a true callback posts the refresh flag event and
 * sends the content statistics, which also carry the block and package ids.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendVideoItem
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.extend_function_video_item.view.*
import org.greenrobot.eventbus.EventBus

class ExtendVideoItemViewBinder : CmItemViewBinder<ExtendVideoItem>() {
    private var isPad = ScreenUtils.isPad(MainApplication.context)
    /**
     * Fixed per binder instance, so every row it creates uses the layout chosen from the
     * application context at construction.
     */
    private val layoutId =

            if (!isPad) R.layout.extend_function_video_item
            else R.layout.extend_function_video_item_pad

    override fun getLayoutId(): Int = layoutId

    override fun onBindData(holder: LayoutContainerViewHolder, data: ExtendVideoItem, position: Int): Unit = holder.run {
        // Tags the row with its item under exposure_data, as the topic card does with its root
        // view.
        itemView.setTag(R.id.exposure_data, data)
        containerView.run {
            efvItemIcon.load(imagePath = data.imgUrl,
                             placeholder = R.color._EAE6F9,
                             radius = efvItemIcon.context.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_12).toInt())
            efvItemTitle.text = data.title
        }
    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: ExtendVideoItem): Unit = holder.run {
        data.router?.run {
            // A null or empty router ends onClick here, with no routing and no statistics.
            this.takeIf { it.isNotEmpty() } ?: kotlin.run { return }
            view.context.router(data.router) {
                if (it) {
                    EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                    CmHelper.sendExtendContentEvent(
                            view.context,
                            data.statBlockId,
                            data.statId,
                            data.statTitle,
                            data.statOrder,
                            data.statPicUrl,
                            data.statPackageId,
                            data.statUrl,
                            data.statPageVersion
                    )
                }
            }
        }
    }

    override fun selfDefineClickListener(view: View, viewHolder: LayoutContainerViewHolder) {
        super.selfDefineClickListener(view, viewHolder)
        // Adds the click scale effect after the base listener setup.
        view.addClickScale()
    }
}
