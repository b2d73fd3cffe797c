/*
 * Shows a list of image URLs as square, center-cropped tiles whose views are built in code. The
 * layout is made once per holder in onCreateDefViewHolder, and convert only loads the URL into it.
 */
package com.melberix.zhongcao.adapter.common

import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R
import com.melberix.zhongcao.helper.ZcHelper

/**
 * Layout id 0 is passed because onCreateDefViewHolder builds each view itself and does not inflate
 * a layout.
 */
class FeedsImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(0) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val root = ConstraintLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }

        val iv = ImageView(root.context)
        // Both dimensions are MATCH_CONSTRAINT, so the constraints and the ratio set below decide
        // the image size.
        iv.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        iv.id = R.id.iv_img
        root.addView(iv)

        ConstraintSet().apply {
            connect(R.id.iv_img, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(R.id.iv_img, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            connect(R.id.iv_img, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // "h,1:1" derives the height from the width: a tile 300px wide gets a height of 300px.
            setDimensionRatio(R.id.iv_img, "h,1:1")
            applyTo(root)
        }

        return createBaseViewHolder(root)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // getViewOrNull together with the null-safe loader means that a missing view or an unbound
        // loader simply skips the load.
        ZcHelper.imageLoad?.loadUrl(holder.getViewOrNull(R.id.iv_img), item)
    }

}
