/*
 * Binds one extension entry for the list in ExtendKingKongUiComponent. Binding shows the entry's
 * image and title and tags the item view with the entry. A click opens the entry's route, and only
 * when routing reports success does it post a refresh-flag event and send a click statistic.
 * Tablet detection, done once per binder, picks between two layouts.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendKingKongItem
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.RoundStrokeImageView
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

/**
 * 拓展功能
 */
class ExtendKingKongItemViewBinder : CmItemViewBinder<ExtendKingKongItem>() {


    /**
     * Read once per binder instance from the application context, so the layout choice does not
     * change for this binder.
     */
    private val isPad  = ScreenUtils.isPad(MainApplication.context);

    override fun getLayoutId(): Int =
        if (isPad) R.layout.extend_king_kong_item_pad else R.layout.extend_king_kong_item


    override fun onBindData(holder: LayoutContainerViewHolder, data: ExtendKingKongItem, position: Int): Unit = holder.run {
            // Stored under the exposure_data key, the same key the containing components use for
            // their own root views.
            itemView.setTag(R.id.exposure_data, data)
        val ekkItemIcon =
            containerView.findViewById<RoundStrokeImageView>(com.melberix.lunar.R.id.ekkItemIcon)
        // A fixed colour shows while the image loads, and the image is center-cropped into the
        // round-stroked view.
        ekkItemIcon.load(
            data.imgUrl,
            placeholder = R.color._EAE6F9,
            centerCrop = true
        )
        containerView.findViewById<FontTextView>(com.melberix.lunar.R.id.ekkItemTitle).text = data.title
    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: ExtendKingKongItem): Unit = holder.run {
        // A null or empty route makes the click do nothing, with no event and no statistic.
        data.router?.takeIf { it.isNotEmpty() }?.let {
            view.context.router(it) {
                // Here it is the router callback's Boolean and shadows the route string; false
                // skips both the event and the statistic.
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
                        data.statPageVersion)
                }
            }
        }
    }

    override fun selfDefineClickListener(view: View, holder: LayoutContainerViewHolder) {
        super.selfDefineClickListener(view, holder)
        // The press-scale effect is added after whatever listener the base class attaches.
        view.addClickScale()
    }
}
