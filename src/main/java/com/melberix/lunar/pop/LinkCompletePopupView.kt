/*
 * Full-screen popup hosting a LinkCompleteView whose show callback dismisses the popup. It also
 * watches the host activity's lifecycle: when the activity pauses, the view is stopped and the
 * popup dismissed. The observer is removed in onDestroy, and the view is released on both dismiss
 * and destroy.
 */
package com.melberix.lunar.pop

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.melberix.cv.popup.impl.FullScreenPopupView
import com.melberix.lunar.view.LinkCompleteView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils

/**
 * 链接互动完成弹窗
 */
class LinkCompletePopupView(context: Context) : FullScreenPopupView(context) {

    private var linkCompleteView: LinkCompleteView? = null

    override fun onCreate() {
        super.onCreate()
        linkCompleteView = findViewById<LinkCompleteView>(R.id.lcv_view)?.apply {
            show {
                dismiss()
            }
        }
        // Kept in a field so that onDestroy can remove this same instance from the activity
        // lifecycle.
        lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                linkCompleteView?.stop()
                dismiss()
            }
        }
        (CuActivityUtils.getActivityByContext(context) as? ComponentActivity)?.lifecycle?.run {
            addObserver(lifecycleObserver!!)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_link_complete_pop
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleObserver?.run {
            (CuActivityUtils.getActivityByContext(context) as? ComponentActivity)?.lifecycle?.removeObserver(
                this
            )
        }
        linkCompleteView?.release()
    }

    override fun onDismiss() {
        super.onDismiss()
        linkCompleteView?.release()
    }

    private var lifecycleObserver: DefaultLifecycleObserver? = null

}
