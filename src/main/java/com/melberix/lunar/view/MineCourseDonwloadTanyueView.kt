/*
 * Renders the first entry of a DownloadConfig's app list as a banner with text, button label and
 * icon, and hides the root when that entry has no router. The callback form binds the views and
 * the handlers. The listener form calls it first, then swaps in its own button handler and reports
 * the banner being shown.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.lifecycle.LifecycleObserver
import com.melberix.lunar.bean.DownloadConfig
import com.melberix.lunar.router
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunarb2c.R

class MineCourseDonwloadTanyueView : ConstraintLayout, LifecycleObserver {


    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.mine_course_download_tanyue_view, this)
    }

    /**
     * Lookups are lazy, so they run on first use after the constructor has inflated the layout;
     * each result is cached and may be null.
     */
    private val tvContent: TextView? by lazy { findViewById<TextView>(R.id.tv_content) }
    private val tvDownload: TextView? by lazy { findViewById<TextView>(R.id.tv_download) }
    private val root: ConstraintLayout? by lazy { findViewById<ConstraintLayout>(R.id.root) }
    private val ivClose: ImageView? by lazy { findViewById<ImageView>(R.id.iv_close) }
    private val ivIcon: ImageView? by lazy { findViewById<ImageView>(cn.melberix.cv.imview.R.id.iv_icon) }


    /** 离线缓存入口的回调：开关变化（关闭入口时为 false）、入口展示、点击下载 */
    interface MineCourseDonwloadListener {
        fun onChange(isOpen: Boolean)
        fun onViewShow()
        fun onClick()
    }

    /**
     * Same as the callback form; the listener also hears the entry being shown and the download
     * click, and the close button reports onChange(false).
     */
    fun setData(downloadConfig: DownloadConfig, listener: MineCourseDonwloadListener?) {
        setData(downloadConfig) { listener?.onChange(false) }
        // This replaces the button handler set by the callback form, so the listener hears the
        // click before the first app's router opens.
        tvDownload?.setOnClickListener {
            listener?.onClick()
            downloadConfig.downloadAppList?.firstOrNull()?.let { context.router(it.router) }
        }
        // Visibility is read after the callback form has set it, so onViewShow fires only when the
        // first app has a router.
        if (root?.isGone == false) listener?.onViewShow()
    }

    fun setData(downloadConfig: DownloadConfig, function: (() -> Unit)?) {
        val downloadAppListBean = downloadConfig.downloadAppList
        // With a null or empty list nothing is bound, and handlers from an earlier call stay
        // attached.
        if (!downloadAppListBean.isNullOrEmpty()) {
            val appListBean = downloadConfig.downloadAppList.first()
            tvContent?.text = appListBean.content
            tvDownload?.text = appListBean.buttonText
            GlideUtils.load(appListBean.iconUrl, ivIcon)
            tvDownload?.setOnClickListener {
                context.router(appListBean.router)
            }
            // Closing only runs the callback, so the banner stays visible unless the caller hides
            // it.
            ivClose?.setOnClickListener { function?.invoke() }
        }
        // Shown only when the first app has a router to open
        root?.isGone =
            downloadAppListBean.isNullOrEmpty() || downloadConfig.downloadAppList.first().router == null
    }

}
