/*
 * Popup for the creation page's top menu. It inflates toolsdk_layout_quite, sends taps on the quit
 * row to CallBack.quite and taps on the publish row to CallBack.publishWork, and picks the publish
 * label from isPublished. Every view lookup is null-safe, so a layout that lacks one of these ids
 * simply skips that entry.
 */
package com.melberix.toolssdk.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melberix.toolssdk.R
import com.nemo.commonui.xpopup.core.PositionPopupView

/**
 * 创作页顶部的退出弹框：退出（保存后退出）、发布；子类可再加入口。
 */
open class CreateBcmPageQuitePop(
    context: Context,
    private val showPublishButton: Boolean,
    private val isPublished: Boolean,
    private val callBack: CallBack?
) : PositionPopupView(context) {

    interface CallBack {
        fun openHistoryBackupDialog(view: View)
        fun backpack(view: View)
        fun quite(view: View)
        fun publishWork(view: View)
    }

    override fun getImplLayoutId() = R.layout.toolsdk_layout_quite

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.ll_quite)?.setOnClickListener { callBack?.quite(it) }
        findViewById<View>(R.id.publish_container)?.let {
            // GONE rather than INVISIBLE, so the publish row takes no space when publishing is
            // off.
            it.visibility = if (showPublishButton) View.VISIBLE else View.GONE
            it.setOnClickListener { v -> callBack?.publishWork(v) }
        }
        findViewById<TextView>(R.id.publish_tv)?.text = if (isPublished) "更新发布" else "发布"
    }
}
