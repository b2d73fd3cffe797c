/*
 * A ConstraintLayout that inflates its own layout and fills a titled block with up to three
 * clickable images taken from an AutoConfigBean. setData does all the work. It sets the title row
 * and the right-side image, then picks how many content images to show, their aspect ratio and
 * their error drawable from the item count. Every click listener reports to SensorsCustomReport,
 * routes through context.router, then calls trackViewOnClick. Views keep their state between
 * calls, so each call only changes what its branches touch.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.router
import com.melberix.lunar.bean.mine.AutoConfigBean
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.mine_introduction_view.view.*

class MineIntroductionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Passing this as the root attaches the layout's children directly to this view. The
        // synthetic accessors such as tv_leftTitle and iv_content_one then resolve against it, so
        // this must run before setData is called.
        LayoutInflater.from(context).inflate(R.layout.mine_introduction_view, this)
    }

    // A null bean skips the let block and hides all five views in the apply branch at the end. A
    // non-null bean always takes the let block, because its result is Unit, which is non-null, so
    // the elvis never fires.
    fun setData(bean: AutoConfigBean?) {
        bean?.let {
            // The and operator evaluates both sides. The title is hidden only when text and
            // subImgUrl are both null or empty, so text "" with subImgUrl "x" stays visible.
            tv_leftTitle.visibility =
                if ((it.text.isNullOrEmpty()) and (it.subImgUrl.isNullOrEmpty())) View.GONE else View.VISIBLE
            iv_rightTitle.visibility =
                if ((it.text.isNullOrEmpty()) and (it.subImgUrl.isNullOrEmpty())) View.GONE else View.VISIBLE

            // isNullOrEmpty is also true for a null list. A bean whose items is null therefore
            // hides all three content images here, before the null branch below does nothing more.
            if (it.items.isNullOrEmpty()) {
                iv_content_one.visibility = View.GONE
                iv_content_two.visibility = View.GONE
                iv_content_three.visibility = View.GONE
            }

            tv_leftTitle.text = it.text ?: ""
            // A non-null but empty URL passes the check below, so the image is shown and gets a
            // listener. It stays disabled, though, and a disabled Android view delivers no clicks.
            iv_rightTitle.isEnabled = !it.subImgUrl.isNullOrEmpty()
            if (it.subImgUrl != null) {
                iv_rightTitle.visibility = View.VISIBLE
                GlideUtils.load(it.subImgUrl, iv_rightTitle, R.drawable.glide_place_76x76, R.mipmap.icon_mine_sub_loaderror)
                // The lambda captures this bean, so clicks use its text, type and subRouter until
                // a later setData replaces the listener.
                iv_rightTitle.setOnClickListener { view ->
                    SensorsCustomReport.mineCenterAdClick(it.text, it.type, "副功能", it.subImgUrl, it.subRouter)
                    context.router(it.subRouter)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            } else {
                // INVISIBLE keeps the image's space in the layout, unlike GONE. With text "a" and
                // a null subImgUrl, the title shows next to an empty slot.
                iv_rightTitle.visibility = View.INVISIBLE

            }

//content处理
            when (it.items?.size) {
                // no item list: content views are left as they are
                null -> {
                }
                0 -> {
                    iv_content_one.visibility = View.GONE
                    iv_content_two.visibility = View.GONE
                    iv_content_three.visibility = View.GONE
                }
                // A single item fills one wide banner, so the second and third slots are
                // collapsed.
                1 -> {
                    iv_content_one.visibility = View.VISIBLE
                    iv_content_two.visibility = View.GONE
                    iv_content_three.visibility = View.GONE

                    // Inside a ConstraintLayout subclass, LayoutParams means
                    // ConstraintLayout.LayoutParams. If the view holds another type, the safe cast
                    // gives null and the ratio step is skipped. Assigning the params back requests
                    // a new layout, so the new ratio takes effect.
                    val layoutParams = iv_content_one.layoutParams as? LayoutParams
                    layoutParams?.dimensionRatio = "343:132"
                    layoutParams?.let { l ->
                        iv_content_one.layoutParams = l
                    }
                    // get(0) cannot go out of range here because the branch guarantees exactly one
                    // item. Only the imgUrl inside may be null.
                    GlideUtils.load(
                        it.items?.get(0)?.imgUrl,
                        iv_content_one,
                        R.drawable.glide_place_76x76, R.mipmap.icon_mine_banner_1_loaderror
                    )
                    iv_content_one.setOnClickListener { view ->
                        SensorsCustomReport.mineCenterAdClick(
                            it.text,
                            it.type,
                            "主功能图片",
                            it.items?.get(0)?.imgUrl,
                            it.items?.get(0)?.router
                        )
                        // The route may be null if the item has no router, and it is passed on as
                        // is.
                        context.router(it.items?.get(0)?.router)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
                // Two items share the row at 165:132 each, both loaded with the two-item error
                // drawable.
                2 -> {
                    iv_content_one.visibility = View.VISIBLE
                    iv_content_two.visibility = View.VISIBLE
                    iv_content_three.visibility = View.GONE

                    val layoutParams = iv_content_one.layoutParams as? LayoutParams
                    layoutParams?.dimensionRatio = "165:132"
                    layoutParams?.let { l ->
                        iv_content_one.layoutParams = l
                    }

                    val layoutParams1 = iv_content_two.layoutParams as? LayoutParams
                    layoutParams1?.dimensionRatio = "165:132"
                    layoutParams1?.let { l ->
                        iv_content_two.layoutParams = l
                    }

                    GlideUtils.load(
                        it.items?.get(0)?.imgUrl,
                        iv_content_one,
                        R.drawable.glide_place_76x76, R.mipmap.icon_mine_banner_2_loaderror
                    )
                    GlideUtils.load(
                        it.items?.get(1)?.imgUrl,
                        iv_content_two,
                        R.drawable.glide_place_76x76, R.mipmap.icon_mine_banner_2_loaderror
                    )
                    // Listeners are set again on every call, so a view reused with new data never
                    // keeps an older bean's route.
                    iv_content_one.setOnClickListener { view ->
                        SensorsCustomReport.mineCenterAdClick(
                            it.text,
                            it.type,
                            "主功能图片",
                            it.items?.get(0)?.imgUrl,
                            it.items?.get(0)?.router
                        )
                        context.router(it.items?.get(0)?.router)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                    iv_content_two.setOnClickListener { view ->
                        SensorsCustomReport.mineCenterAdClick(
                            it.text,
                            it.type,
                            "主功能图片",
                            it.items?.get(1)?.imgUrl,
                            it.items?.get(1)?.router
                        )
                        context.router(it.items?.get(1)?.router)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
                else -> {
                    iv_content_one.visibility = View.VISIBLE
                    iv_content_two.visibility = View.VISIBLE
                    iv_content_three.visibility = View.VISIBLE

                    val layoutParams = iv_content_one.layoutParams as? LayoutParams
                    layoutParams?.dimensionRatio = "105:132"
                    layoutParams?.let { l ->
                        iv_content_one.layoutParams = l
                    }

                    val layoutParams1 = iv_content_two.layoutParams as? LayoutParams
                    layoutParams1?.dimensionRatio = "105:132"
                    layoutParams1?.let { l ->
                        iv_content_two.layoutParams = l
                    }

                    // The third slot is only resized in this branch. In the one-item and two-item
                    // cases it is GONE, so its ratio there does not matter.
                    val layoutParams2 = iv_content_three.layoutParams as? LayoutParams
                    layoutParams2?.dimensionRatio = "105:132"
                    layoutParams2?.let { l ->
                        iv_content_three.layoutParams = l
                    }

                    GlideUtils.load(
                        it.items?.get(0)?.imgUrl,
                        iv_content_one,
                        R.drawable.glide_place_76x76, R.mipmap.icon_mine_banner_3_loaderror
                    )
                    GlideUtils.load(
                        it.items?.get(1)?.imgUrl,
                        iv_content_two,
                        R.drawable.glide_place_76x76, R.mipmap.icon_mine_banner_3_loaderror
                    )
                    GlideUtils.load(
                        it.items?.get(2)?.imgUrl,
                        iv_content_three,
                        R.drawable.glide_place_76x76, R.mipmap.icon_mine_banner_3_loaderror
                    )

                    // Each listener reads its item by fixed index from the captured bean at click
                    // time. Those indices are in range because this branch needs at least three
                    // items.
                    iv_content_one.setOnClickListener { view ->
                        SensorsCustomReport.mineCenterAdClick(
                            it.text,
                            it.type,
                            "主功能图片",
                            it.items?.get(0)?.imgUrl,
                            it.items?.get(0)?.router
                        )
                        context.router(it.items?.get(0)?.router)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                    iv_content_two.setOnClickListener { view ->
                        SensorsCustomReport.mineCenterAdClick(
                            it.text,
                            it.type,
                            "主功能图片",
                            it.items?.get(1)?.imgUrl,
                            it.items?.get(1)?.router
                        )
                        context.router(it.items?.get(1)?.router)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                    iv_content_three.setOnClickListener { view ->
                        SensorsCustomReport.mineCenterAdClick(
                            it.text,
                            it.type,
                            "主功能图片",
                            it.items?.get(2)?.imgUrl,
                            it.items?.get(2)?.router
                        )
                        context.router(it.items?.get(2)?.router)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                }
            }
        } ?: apply {
            // This is reached only for a null bean. It clears the whole block, but the old click
            // listeners and images stay attached to the hidden views.
            tv_leftTitle.visibility = View.GONE
            iv_rightTitle.visibility = View.GONE

            iv_content_one.visibility = View.GONE
            iv_content_two.visibility = View.GONE
            iv_content_three.visibility = View.GONE
        }
    }
}
