/*
 * A WebView that follows one LifecycleOwner at a time. Resume and pause events are forwarded to
 * the WebView. On destroy it stops observing and returns itself to WebViewPool, which detaches and
 * blanks it, then keeps or destroys it.
 */
package cn.melberix.ui.web.base

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cn.melberix.ui.web.WebViewPool

import com.tencent.smtt.sdk.WebView

/**
 * 池中的 X5 WebView。绑定页面生命周期后随页面 resume/pause，页面销毁时回到 WebViewPool
 */
open class BaseWebView(context: Context) : WebView(context), LifecycleEventObserver {

    private var lifecycleOwner: LifecycleOwner? = null

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // Unregisters from any previous owner, so only the latest owner drives this view.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = owner
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_DESTROY -> {
                // The observer is removed before recycling, so the dead owner cannot reach a view
                // that may be reused.
                source.lifecycle.removeObserver(this)
                lifecycleOwner = null
                WebViewPool.getInstance().recycle(this)
            }
            else -> {}
        }
    }
}
