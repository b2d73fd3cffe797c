/*
 * Binds one teacher-saying card in a horizontal list. When a view is created, the binder records
 * the card root's default side margins. On each bind, the first position gets its own dp_16/dp_8
 * margins and every other position gets those recorded defaults back. The image width is a
 * fraction of the screen width. A click opens the item's route and sends a card-click statistic.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.TeacherWordsItem
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.ShadowConstraintLayout
import com.melberix.lunarb2c.R

class HomeTeacherSayingItemViewBinder :
    CmItemViewBinder<TeacherWordsItem>() {

    override fun getLayoutId() = R.layout.item_home_teacher_saying

    /**
     * Evaluated once per binder instance, so every card bound by this instance uses the same
     * pad/phone choice.
     */
    private val isPad = ScreenUtils.isPad(MainApplication.context)

    /**
     * Filled in onCreateItemView from the inflated layout. These stay 0 if the root's layout
     * params are not MarginLayoutParams.
     */
    private var defaultLeftMargin = 0
    private var defaultRightMargin = 0

    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = super.onCreateItemView(inflater, parent)
        (view.findViewById<ShadowConstraintLayout>(R.id.item_root).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            defaultLeftMargin = it.leftMargin
            defaultRightMargin = it.rightMargin
        }
        return view

    }

    override fun onBindData(holder: LayoutContainerViewHolder, data: TeacherWordsItem, position: Int): Unit = holder.run {
        itemView.setTag(R.id.exposure_data, data)
        // Recycled views can move between positions. The else branch restores the defaults, so a
        // view first bound at position 0 does not keep the first-item margins somewhere else.
        if(position==0){
            containerView.findViewById<ShadowConstraintLayout>(R.id.item_root).margin(
                leftMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_16),
                rightMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_8)
            )

        } else {
            containerView.findViewById<ShadowConstraintLayout>(R.id.item_root).margin(
                leftMargin = defaultLeftMargin,
                rightMargin = defaultRightMargin
            )
        }
        // Pads use 60% of the screen width and phones 80%. For a 1000 px screen, that gives 600 px
        // and 800 px.
        if (isPad) {
            containerView.findViewById<ImageView>(R.id.item_content).layoutParams.width =
                (ScreenUtils.getScreenWidth() * 0.6).toInt()
        } else {
            containerView.findViewById<ImageView>(R.id.item_content).layoutParams.width =
                (ScreenUtils.getScreenWidth() * 0.8).toInt()
        }
        containerView.findViewById<ImageView>(R.id.item_content).load(
            data.imgUrl,
            radius = dimen(cn.melberix.cv.imview.R.dimen.dp_12)
        )
    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: TeacherWordsItem): Unit = holder.run {
        // With a null router, a click does nothing and sends no statistic.
        data.router?.let {
            router(view.context, it)

            // When fields are missing, the id falls back to "0", the title to "", and the name to
            // a fixed placeholder string.
            CmHelper.sendHomeTutorTeacherCardClickEvent(
                view.context,
                data.id ?: "0",
                data.title ?: "",
                data.name ?: "=】=="
            )
        }
    }

}
