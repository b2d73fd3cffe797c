/*
 * Fills a profile-page market card from an AutoConfigBean: a header with title text and a tappable
 * side image, a credits box, and a goods card with a horizontal item list beside a larger image.
 * setData is the only entry point, and it relies on the layout inflated into this view at
 * construction. Each call recomputes visibility, rebinds the shared adapter and replaces every
 * click listener, so clicks always report and route using the latest bean.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.adapter.MineGoodsAdapter
import com.melberix.lunar.bean.mine.AutoConfigBean
import com.melberix.lunar.bean.mine.ItemBean
import com.melberix.lunar.router
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import android.widget.ImageView

class MineMarketView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One adapter serves the view for its whole life; it is created on first use and reattached on
     * every setData call.
     */
    private val mAdapter: MineGoodsAdapter by lazy { MineGoodsAdapter() }

    init {
        LayoutInflater.from(context).inflate(R.layout.mine_market_view, this)
    }

    /**
     * A null bean hides the header, side image, credits box and goods card; otherwise visibility
     * follows which fields are filled. For example, with text set but totalCredits empty, the
     * header shows and the credits box stays hidden.
     */
    fun setData(bean: AutoConfigBean?) {
        bean?.run {
            findViewById<FontTextView>(R.id.tv_leftTitle).visibility =
                if (text.isNullOrEmpty() && subImgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.iv_rightTitle).visibility =
                if (text.isNullOrEmpty() && subImgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The credits box needs both a credits value and a visible header, so credits alone
            // stay hidden.
            findViewById<CvShapeConstraintLayout>(R.id.cl_fire_count).visibility =
                if (totalCredits.isNullOrEmpty() || (text.isNullOrEmpty() && subImgUrl.isNullOrEmpty())) View.GONE else View.VISIBLE
            findViewById<CvShapeConstraintLayout>(R.id.cl_goods).visibility =
                if (items.isNullOrEmpty() && allImgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

            findViewById<FontTextView>(R.id.tv_leftTitle).text = text ?: ""
            // Disabled when the url is null or empty, so taps on a missing image do not trigger
            // the listener set below.
            findViewById<ImageView>(R.id.iv_rightTitle).isEnabled = !subImgUrl.isNullOrEmpty()
            // This branch sets the side image's final visibility after the rule above. Any
            // non-null url shows it, and a null url makes it INVISIBLE, which keeps its space
            // instead of collapsing it.
            subImgUrl?.let {
                findViewById<ImageView>(R.id.iv_rightTitle).visibility = View.VISIBLE
                GlideUtils.load(
                    it,
                    findViewById(R.id.iv_rightTitle),
                    R.drawable.glide_place_76x76,
                    R.mipmap.icon_mine_sub_loaderror
                )
                findViewById<ImageView>(R.id.iv_rightTitle)
                    .setOnClickListener {
                        // Reports the click before routing, using the header text and type as the
                        // ad name and type.
                        SensorsCustomReport.mineCenterAdClick(
                            advertiseName = text,
                            advertiseType = type,
                            itemType = "副功能",
                            itemPictureUrl = subImgUrl,
                            jumpUrl = subRouter
                        )
                        context.router(subRouter)
                    }
            } ?: run {
                findViewById<ImageView>(R.id.iv_rightTitle).visibility = View.INVISIBLE
            }
            findViewById<FontTextView>(R.id.tv_fire_count).text = totalCredits
            // The layout manager and adapter are set on every call, and the list scrolls
            // horizontally in normal order.
            findViewById<RecyclerView>(R.id.rv_goods).layoutManager =
                WrapLinearLayoutmanager(context, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.rv_goods).adapter = mAdapter
            // Appends one empty ItemBean to a copy of the bean's list before handing it to the adapter,
            // so the row always ends with an entry that has no image or router. A null items list
            // reaches the adapter as null.
            mAdapter.setNewInstance(items?.toMutableList()?.apply {
                add(ItemBean(null, null, null))
            })
            GlideUtils.load(
                allImgUrl,
                findViewById(R.id.iv_market),
                R.drawable.glide_place_76x76,
                R.mipmap.icon_mine_all_goods_loaderror
            )
            // Positions index into the bean's own items, not the padded copy, so the added
            // trailing entry resolves to null. With three items, tapping position 3 reports a null
            // image and routes with null.
            mAdapter.setOnItemClickListener { _, _, position ->
                SensorsCustomReport.mineCenterAdClick(
                    advertiseName = text,
                    advertiseType = type,
                    itemType = "主功能图片",
                    itemPictureUrl = items?.getOrNull(position)?.imgUrl,
                    jumpUrl = items?.getOrNull(position)?.router
                )
                context.router(items?.getOrNull(position)?.router)
            }
            // The large goods image uses the bean's all-goods url and router, and shares the side
            // image's item-type label in the report.
            findViewById<ShapeableImageView>(R.id.iv_market).setOnClickListener {
                SensorsCustomReport.mineCenterAdClick(
                    advertiseName = text,
                    advertiseType = type,
                    itemType = "副功能",
                    itemPictureUrl = allImgUrl,
                    jumpUrl = allRouter
                )
                context.router(allRouter)
            }
        } ?: run {
            findViewById<FontTextView>(R.id.tv_leftTitle).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_rightTitle).visibility = View.GONE
            findViewById<CvShapeConstraintLayout>(R.id.cl_fire_count).visibility = View.GONE
            findViewById<CvShapeConstraintLayout>(R.id.cl_goods).visibility = View.GONE
        }

    }

}
