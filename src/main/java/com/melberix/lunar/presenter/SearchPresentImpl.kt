/*
 * Fades the current page out before opening the search page with no window transition, and fades
 * it back in when an AnimEV tagged with this page's class name arrives. The presenter registers
 * with EventBus when it is created and needs onDestroy to unregister.
 */
package com.melberix.lunar.presenter

import android.app.Activity
import android.content.Intent
import android.view.View
import com.melberix.lunar.event.AnimEV
import com.melberix.lunar.mvp.BasePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 搜索入口的转场：点击搜索图标时页面淡出并打开搜索页；搜索页取消时（AnimEV 带本页类名）页面淡入恢复。
 */
class SearchPresentImpl(private val view: AnimView) : BasePresenter {

    interface AnimView {
        fun getChildView(): View?
        fun getRootView(): View?
        fun get2Activity(): Activity
        fun get2Intent(): Intent
        fun getClassName(): String
    }

    init {
        EventBus.getDefault().register(this)
    }

    fun exitAnim() {
        val root = view.getRootView()
        if (root == null) {
            openSearch()
            return
        }
        // Search opens only after the 200 ms fade ends, and the page stays at alpha 0 until an
        // AnimEV restores it.
        root.animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction { openSearch() }.start()
    }

    private fun openSearch() {
        val activity = view.get2Activity()
        activity.startActivity(view.get2Intent())
        activity.overridePendingTransition(0, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnimEvent(ev: AnimEV) {
        // Events tagged for other pages are ignored.
        if (ev.tag == view.getClassName()) {
            view.getRootView()?.animate()?.alpha(1f)?.setDuration(ANIM_DURATION)?.start()
        }
    }

    override fun onResume() {}

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val ANIM_DURATION = 200L
    }
}
