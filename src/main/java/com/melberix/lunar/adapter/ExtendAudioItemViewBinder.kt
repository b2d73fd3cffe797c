/*
 * Binds an extended-function audio item: it shows the item's image and title in a layout picked
 * once for pad or phone screens. A click routes to the item's router target. When the router
 * reports the target was handled, it posts a refresh flag event and sends the item's stat fields.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.melberix.lunar.MainApplication
import com.melberix.lunar.router
import com.melberix.lunar.bean.ExtendAudioItem
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.load
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.extend_function_audio_item.*
import org.greenrobot.eventbus.EventBus

class ExtendAudioItemViewBinder : CmItemViewBinder<ExtendAudioItem>() {

    private val isPad: Boolean = ScreenUtils.isPad(MainApplication.context)

    /**
     * Decided once per binder instance from the application context, not per item.
     */
    private val layoutId: Int =
        if (isPad) R.layout.extend_function_audio_item_pad else R.layout.extend_function_audio_item

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onBindData(holder: LayoutContainerViewHolder, data: ExtendAudioItem, position: Int) {
        // The item is stored on the view under exposure_data so code reading that tag can find it.
        holder.itemView.setTag(R.id.exposure_data, data)

        // The same image is used as placeholder and error fallback, so a failed load still shows
        // an icon.
        holder.efaItemIcon.load(
            data.imgUrl,
            placeholder = com.melberix.lunarb2c.R.mipmap.extend_item_audio_playing,
            errorImg = com.melberix.lunarb2c.R.mipmap.extend_item_audio_playing
        )

        holder.efaItemTitle.text = data.title
    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: ExtendAudioItem) {
        // A null or empty router ignores the click.
        data.router?.also {
            if (it.isNotEmpty()) {
                router(view.context, it) { has ->
                    if (has) {
                        // The refresh flag and stats are sent only when the router reports it
                        // handled the target.
                        EventBus.getDefault().post(UpdateRefreshFlagEvent(true))

                        CmHelper.sendExtendContentEvent(
                            view.context, data.statBlockId, data.statId, data.statTitle, data.statOrder,
                            data.statPicUrl, data.statPackageId, data.statUrl, data.statPageVersion
                        )
                    }
                }
            }
        }
    }

    override fun selfDefineClickListener(view: View, holder: LayoutContainerViewHolder) {
        super.selfDefineClickListener(view, holder)
        // Adds a scale effect on press on top of the base click handling.
        view.addClickScale()
    }
}
