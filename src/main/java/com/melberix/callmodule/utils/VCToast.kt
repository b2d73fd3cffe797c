/*
 * Shows a long toast at the top of the screen, stretched to full width, built from a custom layout
 * with an avatar, a title, an optional icon and optional content text. showToast builds the view
 * through getToastView and hands it to CvToastV2. getToastView also shifts the card up by a margin
 * that depends on the device type and on how the card's top spacing compares with the status bar
 * height.
 */
package com.melberix.callmodule.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.melberix.cu.toast.CvToastV2

import com.melberix.callmodule.R
import com.melberix.utils.util.CuBarUtils
import com.melberix.utils.util.dimen
import com.melberix.utils.util.gone
import com.melberix.utils.util.isPadDevice
import com.melberix.utils.util.load
import com.melberix.utils.util.visible

object VCToast {
    /**
     * 展示 toast
     * @param context
     * @param avatarUrl 头像 Url
     * @param avatarUid 头像占位图资源 ID
     * @param title toast 标题
     * @param iconRes Icon 资源 ID
     * @param content toast 内容
     */
    fun showToast(context: Context, avatarUrl: String?, avatarUid: Int?, title: String?, iconRes: Int, content: String?) {
        val view = getToastView(context, avatarUrl, avatarUid, title, iconRes, content)
        CvToastV2.toast(context, view, Toast.LENGTH_LONG, CvToastV2.CustomToastPosition(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0))
    }

    private fun getToastView(context: Context, avatarUrl: String?, avatarUid: Int?, title: String?, iconRes: Int, content: String?): View {
        // Inflating with a null parent means the layout_* attributes on the layout's root are not
        // applied.
        val inflate = LayoutInflater.from(context.applicationContext)
            .inflate(R.layout.vc_view_toast, null)
        // A null avatarUid becomes 0 for both placeholder arguments.
        inflate.findViewById<ImageView?>(R.id.iv_user_avatar)?.load(avatarUrl, avatarUid ?: 0, avatarUid ?: 0)
        inflate.findViewById<TextView?>(R.id.tv_title_text)?.text = title ?: ""
        // An iconRes of 0 leaves the icon as the layout defines it.
        if (iconRes != 0) {
            inflate.findViewById<ImageView>(R.id.iv_icon)?.setImageResource(iconRes)
        }
        inflate.findViewById<TextView?>(R.id.tv_content_text)?.apply {
            // Null or empty content hides the content line, so the toast shows only the title.
            if (content.isNullOrEmpty()) {
                gone()
            } else {
                visible()
                text = content
            }
        }
        // 卡片上移 margin，超出状态栏的来电卡片上边距部分从 margin 中扣除
        val topOverlap = CuBarUtils.getStatusBarHeight()
        val top = context.dimen(R.dimen.vc_incoming_card_margin_top)
        var margin = if (isPadDevice(context)) {
            context.resources.getDimensionPixelOffset(R.dimen.pad_dp_14)
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.dp_14)
        }
        // Example: a top of 40px with a 24px status bar gives gapDiff 16, so a base margin of 42
        // becomes 26; if the top is not larger than the status bar, the margin stays unchanged.
        val gapDiff = (top - topOverlap).coerceAtLeast(0)
        if (gapDiff > 0) margin -= gapDiff
        inflate.findViewById<View>(R.id.cv_content).apply {
            val layoutParams = layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // A negative top margin pulls the card up by margin pixels.
                layoutParams.topMargin = -margin
            }
            this.layoutParams = layoutParams
        }
        // v_bottom is set to the same height the card was pulled up by; when margin is zero or
        // negative it keeps its layout height.
        if (margin > 0) {
            inflate.findViewById<View>(R.id.v_bottom).apply {
                val params = layoutParams
                params.height = margin
                this.layoutParams = params
            }
        }
        return inflate
    }
}
