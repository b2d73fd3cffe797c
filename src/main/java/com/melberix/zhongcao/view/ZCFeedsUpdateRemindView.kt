/*
 * Shows a banner with today's count of new feed items and up to three author avatars. The view
 * starts hidden and inflates its layout only on the first updateRemind call that carries a
 * non-null newCount. That call fills the tip text, passes the avatar URL list to setImage and then
 * makes the view visible. Later calls reuse the same binding and only refresh the text and
 * avatars.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.config.CircleBorder
import com.melberix.zhongcao.bean.feeds.FeedsNewContent
import com.melberix.zhongcao.databinding.ViewFeedsUpdateRemindBinding
import com.melberix.zhongcao.helper.ZcHelper
import com.lxj.xpopup.util.XPopupUtils

/**
 * 今日动态更新数量相关
 * 发现新内容
 */
class ZCFeedsUpdateRemindView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until the first usable update, so a view that never gets data is never inflated.
     */
    private var mBinding: ViewFeedsUpdateRemindBinding? = null

    init {
        visibility = GONE
    }

    /**
     * A null content or a null newCount returns without touching the view, so it keeps whatever
     * visibility and text it had before.
     */
    fun updateRemind(content: FeedsNewContent?) {
        content?.let {
            it.newCount?.let { count ->
                initView()
                mBinding?.tvRemindContentTip?.text = "今日上新${count}篇新内容"
                setImage(it.authorImgList)
                visibility = VISIBLE
            }
        }
    }

    private fun setImage(list: List<String>?) {
        // Before the first inflation mBinding is null and nothing can be hidden; otherwise an
        // empty or null list hides all three avatar slots.
        if (list.isNullOrEmpty() || mBinding == null) {
            mBinding?.apply {
                ivRemindAvatar3.visibility = GONE
                ivRemindAvatar2.visibility = GONE
                ivRemindAvatar1.visibility = GONE
            }

            return
        }
        mBinding?.apply {
            // 最多展示最后 3 个头像
            val validCount = list.size.coerceAtMost(3)
            // Avatars fill from the third slot backwards, and the last URL always goes to slot 3.
            // For example, a list of 5 puts indices 4, 3 and 2 into slots 3, 2 and 1, while a list
            // of 1 shows only slot 3.
            ivRemindAvatar3.visibility = VISIBLE
            ivRemindAvatar2.visibility = if (validCount > 1) VISIBLE else GONE
            ivRemindAvatar1.visibility = if (validCount > 2) VISIBLE else GONE
            // One white ring, 1dp wide, is shared by all three circular avatars.
            val border = CircleBorder(XPopupUtils.dp2px(context, 1f).toFloat(), Color.WHITE)
            if (validCount > 2) {
                ZcHelper.imageLoad?.loadUrl(
                    ivRemindAvatar1,
                    list[list.size - 3],
                    R.mipmap.zc_img_normal_avatar,
                    circle = true,
                    border = border
                )
            }
            if (validCount > 1) {
                ZcHelper.imageLoad?.loadUrl(
                    ivRemindAvatar2,
                    list[list.size - 2],
                    R.mipmap.zc_img_normal_avatar,
                    circle = true,
                    border = border
                )
            }
            ZcHelper.imageLoad?.loadUrl(
                ivRemindAvatar3,
                list[list.size - 1],
                R.mipmap.zc_img_normal_avatar,
                circle = true,
                border = border
            )
        }
    }

    private fun initView() {
        if (mBinding != null) {
            return
        }
        mBinding = ViewFeedsUpdateRemindBinding.inflate(LayoutInflater.from(context), this, true)
        // The background is set only together with the first inflation, so repeated updates do not
        // reset it.
        setBackgroundResource(R.drawable.zc_shape_corner_f1f5ff_r1)
    }

}
