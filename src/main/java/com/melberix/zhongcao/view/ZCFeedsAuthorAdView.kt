/*
 * Shows the author header of an ad feed item: a badge, the name, a round avatar and an optional
 * label, all written onto the binding inflated once in init.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.databinding.ViewFeedsAuthorAdBinding
import com.melberix.zhongcao.helper.ZcHelper

class ZCFeedsAuthorAdView @JvmOverloads constructor(
        context: Context,
        set: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, set, defStyleAttr) {

    private var mBinding: ViewFeedsAuthorAdBinding? = null

    init {
        mBinding = ViewFeedsAuthorAdBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Null content changes nothing. A missing author hides the badge and blanks the name, while
     * the avatar request still runs with a null URL and the normal placeholder. If the image
     * loader is not set, no avatar is loaded.
     */
    fun updateAdInfo(content: FeedsContentDetail?) {
        if (content != null) {
            mBinding?.ivAuthentication?.visibility = if (content.author?.authFlag == true) View.VISIBLE else View.GONE
            mBinding?.tvAuthorName?.text = content.author?.authorName ?: ""
            ZcHelper.imageLoad?.loadUrl(
                    mBinding?.ivAuthorIcon,
                    content.author?.headImgUrl,
                    R.mipmap.zc_img_holder_normal,
                    circle = true)
            // A null or empty label hides the extension text rather than showing it blank.
            if (content.adLabelText.isNullOrEmpty()) {
                mBinding?.tvExtension?.visibility = View.GONE
            } else {
                mBinding?.tvExtension?.visibility = View.VISIBLE
                mBinding?.tvExtension?.text = content.adLabelText
            }

        }
    }
}
