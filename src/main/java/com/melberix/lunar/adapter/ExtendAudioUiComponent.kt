/*
 * Binds an audio card: two title lines, a background image and a vertical list of at most three
 * audio items. Items report exposure statistics, and tapping the card routes to a link.
 * onCreateLayout trims side spacing on pads. onBindData fills the views and rebuilds the list
 * adapter and exposure helper on every bind. onResume and onPause switch that helper on and off,
 * so they do nothing until a bind has created it.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendAudioComponent
import com.melberix.lunar.bean.ExtendAudioItem
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.RoundStrokeImageView
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import org.greenrobot.eventbus.EventBus

class ExtendAudioUiComponent : BaseUiComponent<ExtendAudioComponent>() {

    override val layoutId: Int = R.layout.extend_function_component_video_audio
    /**
     * Read once when the component is constructed, from the application context, and reused by
     * both layout creation and binding.
     */
    private var isPad: Boolean = ScreenUtils.isPad(MainApplication.context)
    /**
     * Lazy, so it is only computed on the first pad bind; for example a 1000 px wide screen gives
     * 800f.
     */
    private val totalWidth: Float by lazy {
        ScreenUtils.getScreenWidth() * 0.8f
    }

    override fun onCreateLayout(inflater: LayoutInflater, parent: ViewGroup?): View {
        val layout = super.onCreateLayout(inflater, parent)
        // On phones, or when the base returns no view, the layout is returned untouched.
        if (isPad && layout != null) {
            val lp = ViewGroup.MarginLayoutParams(layout.layoutParams)
            lp.leftMargin = 0
            lp.rightMargin = 0
            // Top and bottom margins are copied from the old params only when they are margin
            // params, otherwise 0; horizontal padding is zeroed while vertical padding is kept.
            lp.topMargin = (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            lp.bottomMargin =
                (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            layout.setPadding(0, layout.paddingTop, 0, layout.paddingBottom)
            layout.layoutParams = lp
        }

        return layout
    }

    override fun onBindData(data: ExtendAudioComponent, position: Int) {
        // The tag is set before the null check, so the card carries its exposure data even when it
        // has no audio list.
        rootView?.setTag(R.id.exposure_data, data)
        // With a null list the bind stops here, leaving the titles, image and list from any
        // earlier bind in place.
        val list = data.extendAudioList ?: return

        if (isPad) {
            // keep the 343:320 ratio of the content background on pads
            val contentBg = containerView.findViewById<RoundStrokeImageView>(R.id.efContentBg)
            val lp = contentBg.layoutParams
            // Worked example: totalWidth 800 and dp_16 at 32 px give width 768, then height 768 *
            // 320 / 343 = 716 by integer division.
            lp.width = totalWidth.toInt() - dimen(cn.melberix.cv.imview.R.dimen.dp_16)
            lp.height = lp.width * 320 / 343
        }
        // This card never shows the header title or the more link.
        containerView.findViewById<FontTextView>(R.id.efTitle).gone()
        containerView.findViewById<FontTextView>(R.id.efMore).gone()
        containerView.findViewById<FontTextView>(R.id.efFirstTitle).text = data.firstTitle
        containerView.findViewById<FontTextView>(R.id.efSecondTitle).text = data.secondTitle
        containerView.findViewById<FontTextView>(R.id.efFirstTitle).setTextColor(color(R.color._FFFFFF))
        containerView.findViewById<FontTextView>(R.id.efSecondTitle).setTextColor(color(R.color._F4F4FF))
        // content bg
        val contentBg = containerView.findViewById<RoundStrokeImageView>(R.id.efContentBg)
        contentBg.load(
            data.imgUrl,
            placeholder = R.color._EAE6F9,
            radius = contentBg.context.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_16)
                .toInt()
        )
        val multiTypeAdapter = MultiTypeAdapter()
        multiTypeAdapter.register(ExtendAudioItem::class.java, ExtendAudioItemViewBinder())
        val recyclerView = containerView.findViewById<RecyclerView>(R.id.efBottomContent)
        recyclerView.vertical()
        // subList is a view of the first three elements, not a copy; a list of five shows indices
        // 0 to 2.
        val list1 = if (list.size > 3) {
            list.subList(0, 3)
        } else list
        multiTypeAdapter.items = list1
        recyclerView.adapter = multiTypeAdapter
        // The previous helper is stopped, so its scroll hook does not report again.
        recyclerViewExposureHelper?.onInvisible()
        // A fresh helper watches the new list; only transitions into the exposed state send
        // statistics, using the item's own stat fields.
        recyclerViewExposureHelper = RecyclerViewExposureHelper(recyclerView, 50, object : IExposureStateChangeListener<ExtendAudioItem> {
            override fun onExposureStateChange(bindExposureData: ExtendAudioItem, position: Int, isExposure: Boolean) {
                if (isExposure) {
                    CmHelper.sendExtendContentExpose(
                        recyclerView.context!!,
                        bindExposureData.statBlockId,
                        bindExposureData.statId,
                        bindExposureData.statTitle,
                        bindExposureData.statOrder,
                        bindExposureData.statPicUrl,
                        bindExposureData.statPackageId,
                        bindExposureData.statPageVersion
                    )
                }
            }

        }, null)
        (recyclerView.adapter as MultiTypeAdapter).notifyDataSetChanged()
    }


    override fun onClick(holder: UiAdapter.UiViewHolder, data: ExtendAudioComponent, view: View, position: Int) {
        // Nothing happens when moreUrl is null or empty.
        if (data.moreUrl?.isNotEmpty() == true) {
            router(view.context, data.moreUrl) {
                // The refresh event and block statistic are sent only when the router callback
                // reports true.
                if (it) {
                    EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                    CmHelper.sendExtendBlockEvent(
                        view.context,
                        data.statId,
                        data.statTitle,
                        data.statSubTitle,
                        data.statType,
                        data.statOrder,
                        data.statPicUrl,
                        data.statUrl,
                        data.statPageVersion
                    )
                }
            }
        }
    }

    override fun selfDefineAction(rootView: View) {
        super.selfDefineAction(rootView)
        // Adds the press-scale effect after the base class has set up the root view.
        rootView.addClickScale()
    }

    /**
     * Null until the first bind, then replaced on each bind; shared with the lifecycle callbacks
     * below.
     */
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<ExtendAudioItem>? = null

    override fun onResume(owner: LifecycleOwner) {
        // Resumes exposure tracking when the owner resumes; a no-op before any bind.
        recyclerViewExposureHelper?.onVisible()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Stops exposure reporting while the owner is paused.
        recyclerViewExposureHelper?.onInvisible()
    }
}
