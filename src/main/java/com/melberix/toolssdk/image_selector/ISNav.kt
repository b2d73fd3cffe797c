/*
 * Lazily created singleton that keeps the config of the last list-page launch, which
 * ISListActivity reads back after it starts, and loads images with Glide.
 */
package com.melberix.toolssdk.image_selector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melberix.toolssdk.image_selector.config.ISListConfig
import com.melberix.toolssdk.image_selector.ui.ISListActivity

/**
 * 选图入口: 打开相册选图页(ISListActivity), 以及加载图片
 */
class ISNav private constructor() {
    /** 最近一次打开相册的配置 */
    var config: ISListConfig? = null
        private set

    fun toListActivity(context: Context?, config: ISListConfig, requestCode: Int) {
        // Does nothing unless context is an Activity; the config is stored before the launch so
        // the new page can read it.
        val activity = context as? Activity ?: return
        this.config = config
        activity.startActivityForResult(Intent(activity, ISListActivity::class.java), requestCode)
    }

    fun displayImage(context: Context, path: String?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }

    companion object {
        private val holder by lazy { ISNav() }

        @JvmStatic
        fun getInstance(): ISNav = holder
    }
}
