/*
 * Fills one feed card with an optional title and up to five image tiles from an
 * ExtendCreateCenterWithPythonComponent, and turns a tap on a tile into a router navigation to the
 * matching entry. On tablets, onCreateLayout drops the card's side margins and padding, and
 * onBindData rebuilds every tile's ConstraintLayout params from 80% of the screen width.
 * selfDefineAction attaches the tap handlers. Each handler reads the component from the root
 * view's tag at tap time. A successful navigation posts UpdateRefreshFlagEvent(true), and three of
 * the five tiles also send a content statistics event.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendCreateCenterItem
import com.melberix.lunar.bean.ExtendCreateCenterWithPythonComponent
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.NetworkHelper
import org.greenrobot.eventbus.EventBus

class ExtendCreateCenterWithPyUiComponent : BaseUiComponent<ExtendCreateCenterWithPythonComponent>() {
    /**
     * Every view id looked up below (ecTitle, ecMore and the five tiles) must exist in this
     * layout. The lookups are dereferenced without null checks, so a missing id throws.
     */
    override val layoutId: Int = R.layout.extend_create_component_with_py
    /**
     * Decided once, when the component is constructed, from the application context. All the
     * tablet-only work in onCreateLayout and onBindData branches on this value.
     */
    private val isPad = ScreenUtils.isPad(MainApplication.context)

    /**
     * Computed on first use, which is the first tablet bind, and then cached for the instance's
     * life. A later change in the width ScreenUtils reports is not picked up. Example: a 1600 px
     * wide screen gives 1280.
     */
    private val totalWidth: Int by lazy {
        (ScreenUtils.getScreenWidth() * 0.8f).toInt()
    }


    /**
     * Lets the base class inflate the view. On tablets only, it adjusts that same view in place
     * before returning it.
     */
    override fun onCreateLayout(inflater: LayoutInflater, group: ViewGroup?): View {
        return super.onCreateLayout(inflater, group).also {
            if (isPad && it != null) {
                //平板上去掉左右外边距和左右内边距
                val lp = ViewGroup.MarginLayoutParams(it.layoutParams)
                lp.leftMargin = 0
                lp.rightMargin = 0
                lp.topMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                lp.bottomMargin = (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                // Top and bottom padding keep their values; only left and right go to zero.
                it.setPadding(0, it.paddingTop, 0, it.paddingBottom)
                it.layoutParams = lp
            }
        }
    }

    /**
     * A null entry list returns right after the tag is set. The title, tiles and images from the
     * previous bind are then left untouched.
     */
    override fun onBindData(data: ExtendCreateCenterWithPythonComponent, position: Int) {
        rootView?.setTag(R.id.exposure_data, data)
        val createCenterList = data.createCenterList.let {
            it ?: return
        }

        // New params are built for every tile on every tablet bind. Row one is ecStartKids,
        // ecStart and ecStartKn. Row two is ecStartPy, with ecMine stretching to the right edge.
        if (isPad) {
            //item宽度：(总宽度-dp_28)/3
            val contentWidth = totalWidth - dimen(R.dimen.dp_28)

            containerView.findViewById<ImageView>(R.id.ecStartKids).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // ecStartKids, ecStart and ecStartKn link start-to-end into one horizontal chain
                // spanning ecTitle's width. ConstraintLayout reads the chain style from the
                // chain's head, which is this tile. Spread-inside therefore pins the outer tiles
                // to the title's edges and spaces the middle one.
                this.startToStart = R.id.ecTitle
                this.topToBottom = R.id.ecTitle
                this.endToStart = R.id.ecStart
                width = (contentWidth / 3f).toInt()
                // Reads the width set on the line above, so these two assignments must stay in
                // this order.
                height = (width * 112) / 107
                this.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
                setMargins(
                    0,
                    dimen(R.dimen.dp_16),
                    0,
                    0
                )
            }

            containerView.findViewById<ImageView>(R.id.ecStart).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.startToEnd = R.id.ecStartKids
                this.topToBottom = R.id.ecTitle
                this.endToStart = R.id.ecStartKn
                width = (contentWidth / 3f).toInt()
                height = (width * 112) / 107
                this.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
                setMargins(
                    0,
                    dimen(R.dimen.dp_16),
                    0,
                    0
                )
            }

            containerView.findViewById<ImageView>(R.id.ecStartKn).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.startToEnd = R.id.ecStart
                this.topToBottom = R.id.ecTitle
                this.endToEnd = R.id.ecTitle
                width = (contentWidth / 3f).toInt()
                height = (width * 112) / 107
                this.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
                setMargins(
                    0,
                    dimen(R.dimen.dp_16),
                    0,
                    0
                )
            }

            containerView.findViewById<ImageView>(R.id.ecStartPy).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Second row: ecStartPy starts at the parent edge below ecStart. Its end ties to
                // ecMine, while ecMine's start ties back to it.
                this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                this.topToBottom = R.id.ecStart
                this.endToStart = R.id.ecMine
                width = (contentWidth / 3f).toInt()
                height = (width * 112) / 107
                setMargins(
                    0,
                    dimen(R.dimen.dp_12),
                    0,
                    0
                )
            }

            containerView.findViewById<ImageView>(R.id.ecMine).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.startToEnd = R.id.ecStartPy
                // Hangs below ecStartKids rather than ecStart. Both row-one tiles get the same
                // height, so the two second-row tiles start at the same y.
                this.topToBottom = R.id.ecStartKids
                this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                // Width 0 is match-constraint, so ecMine fills the space from ecStartPy's end,
                // plus the dp_10 margin, to the parent's end. Its height is contentWidth*112/343;
                // with contentWidth 1224 that is 137088/343 = 399 px.
                width = 0
                height = (contentWidth * 112) / 343
                setMargins(
                    dimen(R.dimen.dp_10),
                    dimen(R.dimen.dp_12),
                    0,
                    0
                )
            }
        }

        // The title is shown only for a non-null, non-empty string; otherwise it is set to GONE.
        if (data.title?.isNotEmpty() == true) {
            containerView.findViewById<FontTextView>(R.id.ecTitle).text = data.title
            containerView.findViewById<FontTextView>(R.id.ecTitle).visibility = View.VISIBLE
        } else {
            containerView.findViewById<FontTextView>(R.id.ecTitle).visibility = View.GONE
        }

        // ecMore is hidden on every bind, whatever moreUrl holds.
        containerView.findViewById<FontTextView>(R.id.ecMore).visibility = View.GONE

        // The list index decides the tile: 0 is ecStart, 1 is ecMine, 2 is ecStartPy, 3 is
        // ecStartKids and 4 is ecStartKn. Items past index 4 are ignored. A short list clears the
        // later tiles' images.
        listOf(R.id.ecStart, R.id.ecMine, R.id.ecStartPy, R.id.ecStartKids, R.id.ecStartKn).drop(createCenterList.size)
            .forEach { containerView.findViewById<ImageView>(it).setImageDrawable(null) }
        // Each tile loads its item's imgUrl with the same placeholder colour and a dp_16 corner
        // radius. getDimension returns pixels as a float, and toInt truncates it.
        createCenterList.withIndex().forEach { indexedValue: IndexedValue<ExtendCreateCenterItem> ->
            when (indexedValue.index) {
                0 -> {
                    containerView.findViewById<ImageView>(R.id.ecStart)
                        .load(
                            imagePath = indexedValue.value.imgUrl,
                            placeholder = R.color._EAE6F9,
                            radius = containerView.findViewById<ImageView>(R.id.ecStart).context.resources.getDimension(
                                R.dimen.dp_16
                            ).toInt()
                        )
                }

                1 -> {
                    containerView.findViewById<ImageView>(R.id.ecMine)
                        .load(
                            imagePath = indexedValue.value.imgUrl,
                            placeholder = R.color._EAE6F9,
                            radius = containerView.findViewById<ImageView>(R.id.ecMine)
                                .context.resources.getDimension(
                                    R.dimen.dp_16
                                )
                                .toInt()
                        )
                }

                2 -> {
                    containerView.findViewById<ImageView>(R.id.ecStartPy)
                        .load(
                            imagePath = indexedValue.value.imgUrl,
                            placeholder = R.color._EAE6F9,
                            radius = containerView.findViewById<ImageView>(R.id.ecMine)
                                .context.resources.getDimension(
                                R.dimen.dp_16
                            ).toInt()
                        )
                }

                3 -> {
                    containerView.findViewById<ImageView>(R.id.ecStartKids)
                        .load(
                            imagePath = indexedValue.value.imgUrl,
                            placeholder = R.color._EAE6F9,
                            radius = containerView.findViewById<ImageView>(R.id.ecStartKids)
                                .context.resources.getDimension(
                                R.dimen.dp_16
                            ).toInt()
                        )
                }

                4 -> {
                    containerView.findViewById<ImageView>(R.id.ecStartKn)
                        .load(
                            imagePath = indexedValue.value.imgUrl,
                            placeholder = R.color._EAE6F9,
                            radius = containerView.findViewById<ImageView>(R.id.ecStartKids)
                                .context.resources.getDimension(R.dimen.dp_16).toInt()
                        )
                }
            }
        }
    }


    /**
     * Handlers look the component up from the root view's plain tag on each tap. They return
     * silently when the tag is missing, is of another type, or has a null entry list.
     */
    override fun selfDefineAction(rootView: View) {
        rootView.findViewById<View>(R.id.ecStart).addClickScale().click {
            val component = rootView.tag as? ExtendCreateCenterWithPythonComponent ?: return@click
            val createCenterList = component.createCenterList.let {
                it ?: return@click
            }
            // Each tile's handler needs the list to reach that tile's index from onBindData: 1
            // item for ecStart, 2 for ecMine, 3 for ecStartPy, 4 for ecStartKids and 5 for
            // ecStartKn. A shorter list makes the tap do nothing.
            if (createCenterList.size < 1) {
                return@click
            }
            // The follow-up work runs in router's callback, and only when that callback reports
            // success. A failed route posts no refresh and sends no statistics.
            router(it.context, createCenterList[0].router) { success ->
                if (!success) {
                    return@router
                }
                EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                // The statistics event mixes block-level fields from the component (block id,
                // order, page version) with this entry's own stat fields.
                createCenterList[0].let { item ->
                    CmHelper.sendExtendContentEvent(
                        it.context, component.statBlockId, item.statId,
                        item.statTitle, component.statOrder, item.statPicUrl, item.statPackageId,
                        item.statUrl, component.statPageVersion
                    )
                }
            }
        }

        rootView.findViewById<View>(R.id.ecStartKids).addClickScale().click {
            val component = rootView.tag as? ExtendCreateCenterWithPythonComponent ?: return@click
            val createCenterList = component.createCenterList.let {
                it ?: return@click
            }

            // The network check comes before the size check. With no connection, a tap therefore
            // shows the network-error toast even when the list is too short to navigate. ecStart
            // and ecMine skip this check.
            if (!NetworkHelper.isConnect(it.context)) {
                ToastUtil.showNetErrorToast(it.context)
                return@click
            }

            if (createCenterList.size < 4) {
                return@click
            }
            router(it.context, createCenterList[3].router) { success ->
                if (!success) {
                    return@router
                }
                EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                createCenterList[3].let { item ->
                    CmHelper.sendExtendContentEvent(
                        it.context, component.statBlockId, item.statId,
                        item.statTitle, component.statOrder, item.statPicUrl, item.statPackageId,
                        item.statUrl, component.statPageVersion
                    )
                }
            }
        }

        rootView.findViewById<View>(R.id.ecStartKn).addClickScale().click {
            val component = rootView.tag as? ExtendCreateCenterWithPythonComponent ?: return@click
            val createCenterList = component.createCenterList.let {
                it ?: return@click
            }

            if (!NetworkHelper.isConnect(it.context)) {
                ToastUtil.showNetErrorToast(it.context)
                return@click
            }

            if (createCenterList.size < 5) {
                return@click
            }

            // Inside this callback, it is the Boolean success flag, shadowing the clicked view.
            // This tile posts the refresh event but sends no statistics event.
            router(it.context, createCenterList[4].router) {
                if (!it) {
                    return@router
                }
                EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
            }
        }

        rootView.findViewById<View>(R.id.ecStartPy).addClickScale().click {
            val component = rootView.tag as? ExtendCreateCenterWithPythonComponent ?: return@click
            val createCenterList = component.createCenterList.let {
                it ?: return@click
            }

            if (!NetworkHelper.isConnect(it.context)) {
                ToastUtil.showNetErrorToast(it.context)
                return@click
            }

            if (createCenterList.size < 3) {
                return@click
            }
            router(it.context, createCenterList[2].router) { success ->
                if (!success) {
                    return@router
                }
                EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                // This tile sends the search-entrance statistics event rather than the per-entry
                // content event used by ecStart, ecMine and ecStartKids.
                CmHelper.sendPySearchEntrance(it.context)
            }
        }

        rootView.findViewById<View>(R.id.ecMine).addClickScale().click {
            val component = rootView.tag as? ExtendCreateCenterWithPythonComponent ?: return@click
            val createCenterList = component.createCenterList.let {
                it ?: return@click
            }
            if (createCenterList.size < 2) {
                return@click
            }
            router(it.context, createCenterList[1].router) { success ->
                if (!success) {
                    return@router
                }
                EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                createCenterList[1].let { item ->
                    CmHelper.sendExtendContentEvent(
                        it.context, component.statBlockId, item.statId,
                        item.statTitle, component.statOrder, item.statPicUrl, item.statPackageId,
                        item.statUrl, component.statPageVersion
                    )
                }
            }
        }
        // ecMore navigates to the component's moreUrl, and a null or empty URL makes the tap do
        // nothing. Unlike the tiles, it has no addClickScale and no network check.
        rootView.findViewById<View>(R.id.ecMore).click {
            val component = rootView.tag as? ExtendCreateCenterWithPythonComponent ?: return@click
            component.moreUrl?.let { url ->
                if (url.isEmpty()) {
                    return@click
                }
                // Here the callback's it is the Boolean result, and only success posts the refresh
                // event.
                router(it.context, component.moreUrl) {
                    if (!it) {
                        return@router
                    }
                    EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                }
            }
        }
    }
}
