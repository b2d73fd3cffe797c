/*
 * Abstract activity base that, inside onCreate, binds the data-binding layout first, then creates
 * the view model, then sets up the immersive status bar, then calls the initData hook. Subclasses
 * supply the layout id and the view model, and may supply a toolbar id. When they do,
 * initStatusBar stretches that toolbar to cover the status bar and stores the total height in
 * toolBarHeight2.
 */
package com.melberix.lunar.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.prinetia.xzz.utils.StatusBarUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.showStatusBar
import org.greenrobot.eventbus.EventBus

/**
 * activity基类
 */
abstract class BaseActivity<DB : ViewDataBinding, T : BaseViewModel> : AppCompatActivity() {
    /**
     * Set once in onCreate from createViewModel, so reading it before onCreate throws.
     */
    lateinit var mViewModel: T
        protected set
    lateinit var mDataBinding: DB

    /**
     * 工具栏高度（含状态栏高度）
     */
    protected var toolBarHeight2 = 0

    open fun getIsStatusBarDarkFont(): Boolean {
        return true
    }

    open fun initStatusBar() {
        val mImmersionBar = ImmersionBar.with(this)
        showStatusBar()
        mImmersionBar.statusBarDarkFont(getIsStatusBarDarkFont())
        if (hasNavigationBar) mImmersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        mImmersionBar.init()
        if (toolBarId() != 0) {
            val v = findViewById<View>(toolBarId())
            // Zero specs measure the view unconstrained; for example, a 144px toolbar plus a 72px
            // status bar gives toolBarHeight2 = 216.
            v.measure(0, 0)
            toolBarHeight2 = v.measuredHeight + StatusBarUtil.getStatusBarHeight(this)
            v.layoutParams.height = toolBarHeight2
        }
    }

    open fun toolBarId(): Int {
        return 0
    }

    open fun contentViewId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, contentViewId())
        mViewModel = createViewModel()
        // Runs after setContentView so that findViewById can locate the toolbar.
        initStatusBar()
        initData()
    }

    open fun initData() {}

    abstract fun createViewModel(): T

    /**
     * The isRegistered check means repeated calls register the subscriber only once.
     */
    fun registerEventBus(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregisterEventBus(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }
}
