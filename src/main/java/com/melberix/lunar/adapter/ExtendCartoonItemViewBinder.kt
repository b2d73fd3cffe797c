/*
 * Binds an ExtendCartoonItem into a card with a rounded image and a title, using a tablet layout
 * when ScreenUtils reports a pad. A click opens the item's router, and only when routing reports
 * success does it post an UpdateRefreshFlagEvent and send the click statistics. Each item view
 * also gets addClickScale on top of the base click listener setup.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendCartoonItem
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.RoundStrokeImageView
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

class ExtendCartoonItemViewBinder : CmItemViewBinder<ExtendCartoonItem>() {

    /**
     * Must stay above getLayoutId's use, and is read once per binder instance.
     */
    private val isPad = ScreenUtils.isPad(MainApplication.context)

    override fun getLayoutId(): Int = if (!isPad) {
        R.layout.extend_function_cartoon_item
    } else {
        R.layout.extend_function_cartoon_item_pad
    }


    override fun onBindData(
        holder: LayoutContainerViewHolder,
        data: ExtendCartoonItem,
        position: Int
    ) {
        // Stores the item under the exposure_data tag, the same key ExtendBannerUiComponent uses
        // for its exposure data.
        holder.itemView.setTag(R.id.exposure_data, data)
        // Loads the image with a color placeholder and a corner radius of dp_12 converted to
        // pixels and truncated to an int.
        holder.containerView.findViewById<RoundStrokeImageView>(R.id.efcItemIcon).load(
            data.imgUrl,
            placeholder = R.color._EAE6F9,
            radius = holder.containerView.findViewById<RoundStrokeImageView>(
                R.id.efcItemIcon
            ).context.resources.getDimension(
                cn.melberix.cv.imview.R.dimen.dp_12
            ).toInt()
        )
        holder.containerView.findViewById<FontTextView>(R.id.efcItemTitle).text = data.title
    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: ExtendCartoonItem) {
        // A null or empty router makes the click do nothing.
        data.router?.let {
            if (!it.isNullOrEmpty()) {
                com.melberix.lunar.router(view.context, data.router) { success ->
                    if (success) {
                        // Runs only when routing succeeds, so a failed route posts no event and
                        // sends no statistics.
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
    }

    override fun selfDefineClickListener(view: View, holder: LayoutContainerViewHolder) {
        // Keeps the base listener setup, then adds the click scale to the same view.
        super.selfDefineClickListener(view, holder)
        view.addClickScale()
    }
}
