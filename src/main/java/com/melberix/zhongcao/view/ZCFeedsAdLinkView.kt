/*
 * Fills an ad link bar from a feed content item: an optional viewer-count line and a guide text
 * label, both on the binding inflated in init.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.databinding.ViewFeedsAdLinkBinding
import com.melberix.zhongcao.util.convertLimitString

class ZCFeedsAdLinkView @JvmOverloads constructor(
        context: Context,
        set: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, set, defStyleAttr) {

    private var mBinding: ViewFeedsAdLinkBinding? = null

    init {
        mBinding = ViewFeedsAdLinkBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * A null content leaves whatever the view showed before. A missing or non-positive impression
     * count hides the viewer line, and a missing guide text falls back to the view-details string.
     */
    fun updateAdInfo(content: FeedsContentDetail?) {
        if (content != null) {
            content.imprCount?.takeIf { it > 0 }?.let {
                mBinding?.tvViewerCount?.visibility = View.VISIBLE
                mBinding?.tvViewerCount?.text = "已有${convertLimitString(it)}浏览"
            } ?: run { mBinding?.tvViewerCount?.visibility = View.GONE }
            mBinding?.tvAdLink?.text = content.adGuideText ?: context.getString(R.string.zc_view_details)
        }
    }
}
