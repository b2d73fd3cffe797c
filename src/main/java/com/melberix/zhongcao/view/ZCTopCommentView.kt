/*
 * Shows a feed item's top comment with the author's avatar, name and text, and hides itself when
 * the item has no top comment. The layout is inflated once and reused. Each update rebinds the
 * data and the click listener, and then a global switch decides the final visibility.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.databinding.ViewTopCommentBinding
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.logic.GeneralContent
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.isHostLogin

/**
 * 主评论
 */
class ZCTopCommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var mBinding: ViewTopCommentBinding? = null

    init {
        visibility = GONE
    }

    fun updateTopComment(i: Int, detail: FeedsContentDetail?) {
        val topComment = detail?.topComment
        if (topComment == null) {
            visibility = GONE
            return
        }

        if (mBinding == null) {
            mBinding = ViewTopCommentBinding.inflate(LayoutInflater.from(context), this)
            setBackgroundResource(R.drawable.zc_shape_corner_f8fafb_r1)
        }
        visibility = VISIBLE
        ZcHelper.imageLoad?.loadUrl(mBinding?.ivTopCommentAuthor, topComment.headImgUrl, R.mipmap.zc_img_holder_normal, circle = true)
        mBinding?.tvTopCommentAuthorName?.text = topComment.userName
        mBinding?.tvTopCommentContent?.text = topComment.content
        // The listener is replaced on every update, so a click uses the latest position and
        // detail. Logged-out users are sent to login instead of the comment action.
        mBinding?.root?.filterClick {
            if (!isHostLogin()) {
                ZcHelper.hostConfig?.doLogin(it.context)
                return@filterClick
            }
            ZcHelper.zcFeedsClick?.clickComment(context, i, detail)
        }
        // This overrides the VISIBLE set above: when commonSwitch is true, the comment stays
        // hidden even though its data has been bound.
        visibility = if (!GeneralContent.Switches.commonSwitch) VISIBLE else GONE
    }
}
