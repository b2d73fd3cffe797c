/*
 * Binds a two-image card block: onBindData stores the component as a keyed tag on rootView, shows
 * or hides the title, loads the first list item's image into ecStart and the second into ecMine,
 * and on tablets sizes the two cards in code. selfDefineAction wires clicks that read the
 * component back from rootView.tag and route to the matching item's router value. Only when
 * routing reports success do they post an UpdateRefreshFlagEvent and send a stat event. The tablet
 * check is taken once per instance, and the width used for sizing is computed lazily on first use.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendCreateCenterComponent
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

class ExtendCreateCenterUiComponent : BaseUiComponent<ExtendCreateCenterComponent>() {
    override val layoutId: Int = R.layout.extend_create_component

    /**
     * Read once when the instance is created; both onCreateLayout and onBindData branch on it.
     */
    private val isPad = ScreenUtils.isPad(MainApplication.context)
    /**
     * Eighty percent of the screen width in pixels, fixed at first access, so later screen-width
     * changes do not update it.
     */
    private val totalWidth by lazy { (0.8f * ScreenUtils.getScreenWidth()).toInt() }

    override fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateLayout(inflater, container)
        if (isPad && view != null) {
            // The copy constructor taking a plain LayoutParams keeps only width and height, so the
            // old top and bottom margins are read back and set again while the start and end
            // margins become zero.
            val params = ViewGroup.MarginLayoutParams(view.layoutParams)
            params.setMargins(
                0,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                0,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            // Horizontal padding is dropped as well, and vertical padding is kept.
            view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
            view.layoutParams = params
        }
        return view
    }

    override fun onBindData(data: ExtendCreateCenterComponent, position: Int) {
        rootView?.setTag(R.id.exposure_data, data)
        // With no list, nothing below runs: the title, ecMore visibility and both images keep
        // their current state.
        if (data.createCenterList == null) {
            return
        }
        if (isPad) {
            // On tablets the two cards share the width: one third for the start card, two thirds for the other
            val windowWidth = totalWidth - dimen(cn.melberix.cv.imview.R.dimen.dp_28)
            val startParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            startParams.setMargins(
                dimen(cn.melberix.cv.imview.R.dimen.dp_8),
                dimen(cn.melberix.cv.imview.R.dimen.dp_12),
                0,
                0
            )
            // The start card sits below the title, aligned with the title's start; its end is tied
            // to ecMine's start and its bottom to ecWrap.
            startParams.startToStart = R.id.ecTitle
            startParams.topToBottom = R.id.ecTitle
            startParams.endToStart = R.id.ecMine
            startParams.bottomToBottom = R.id.ecWrap
            startParams.width = (windowWidth / 3f).toInt()
            // Height follows a 53:60 width-to-height ratio, and toInt truncates the fraction.
            startParams.height = (startParams.width * 60f / 53).toInt()
            containerView.findViewById<ImageView>(R.id.ecStart).layoutParams = startParams

            val endParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            endParams.setMargins(
                dimen(cn.melberix.cv.imview.R.dimen.dp_12),
                0,
                dimen(cn.melberix.cv.imview.R.dimen.dp_8),
                0
            )
            // The end card follows right after the start card, its top and bottom are constrained
            // to the start card's, and its end is tied to the title's end.
            endParams.startToEnd = R.id.ecStart
            endParams.topToTop = R.id.ecStart
            endParams.endToEnd = R.id.ecTitle
            endParams.bottomToBottom = R.id.ecStart
            endParams.width = (windowWidth * 2 / 3f).toInt()
            // Reuses ecMine's current height instead of deriving one from the new width.
            endParams.height = containerView.findViewById<ImageView>(R.id.ecMine).height
            containerView.findViewById<ImageView>(R.id.ecMine).layoutParams = endParams
        }

        // A null or empty title hides the title view rather than showing blank text.
        if (data.title != null && data.title!!.isNotEmpty()) {
            containerView.findViewById<FontTextView>(R.id.ecTitle).text = data.title
            containerView.findViewById<FontTextView>(R.id.ecTitle).visibility = View.VISIBLE
        } else {
            containerView.findViewById<FontTextView>(R.id.ecTitle).visibility = View.GONE
        }
        // ecMore is hidden on every bind that gets past the null-list check.
        containerView.findViewById<FontTextView>(R.id.ecMore).visibility = View.GONE
        // With fewer than two items nothing is loaded into ecMine below, so its image is cleared
        // here instead of keeping what it showed before; this matches the two-item check on
        // ecMine's click.
        if ((data.createCenterList?.size ?: 0) < 2) {
            containerView.findViewById<ImageView>(R.id.ecMine).setImageDrawable(null)
        }
        // Only indexes 0 and 1 are used, and any further items are ignored; both images get the
        // same placeholder colour and a 16dp corner radius.
        data.createCenterList?.forEachIndexed { index, item ->
            when (index) {
                0 -> {
                    containerView.findViewById<ImageView>(R.id.ecStart).load(
                        item.imgUrl,
                        placeholder = R.color._EAE6F9,
                        radius = containerView.findViewById<ImageView>(R.id.ecStart).context.resources
                            .getDimension(cn.melberix.cv.imview.R.dimen.dp_16).toInt()
                    )
                }
                1 -> {
                    containerView.findViewById<ImageView>(R.id.ecMine).load(
                        item.imgUrl,
                        placeholder = R.color._EAE6F9,
                        radius = containerView.findViewById<ImageView>(R.id.ecMine).context.resources
                            .getDimension(cn.melberix.cv.imview.R.dimen.dp_16).toInt()
                    )
                }
            }
        }
    }

    override fun selfDefineAction(rootView: View) {
        rootView.findViewById<View>(R.id.ecStart)
            .addClickScale()
            .click {
                // The component comes from the view's unkeyed tag; if that is missing or of
                // another type, the click does nothing.
                val data = rootView.tag as? ExtendCreateCenterComponent
                // Does nothing unless the list has at least one item; only item 0 is
                // used.
                data?.createCenterList?.takeIf { it.isNotEmpty() }?.let { itemList ->
                    it.context.router(itemList[0].router) { success ->
                        if (success) {
                            // The refresh flag and the stat event are sent only after the router
                            // reports success, never on failure.
                            EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                            val item = itemList[0]
                            CmHelper.sendExtendContentEvent(it.context, data.statBlockId, item.statId, item.statTitle, data.statOrder, item.statPicUrl, item.statPackageId, item.statUrl, data.statPageVersion)
                        }
                    }
                }
            }

        rootView.findViewById<View>(R.id.ecMine)
            .addClickScale()
            .click {
                val data = rootView.tag as? ExtendCreateCenterComponent
                // Needs at least two items and uses item 1, the one whose image ecMine shows.
                data?.createCenterList?.takeIf { it.size >= 2 }?.let { itemList ->
                    it.context.router(itemList[1].router) { success ->
                        if (success) {
                            EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                            val item = itemList[1]
                            CmHelper.sendExtendContentEvent(it.context, data.statBlockId, item.statId, item.statTitle, data.statOrder, item.statPicUrl, item.statPackageId, item.statUrl, data.statPageVersion)
                        }
                    }
                }
            }

        rootView.findViewById<View>(R.id.ecMore)
            .click {
                val data = rootView.tag as? ExtendCreateCenterComponent
                // Routes only for a non-null, non-empty moreUrl; success posts the refresh flag
                // but sends no stat event.
                if (data?.moreUrl != null && data.moreUrl!!.isNotEmpty()) {
                    it.context.router(data.moreUrl) {
                        if (it) {
                            EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                        }
                    }
                }
            }
    }
}
