/*
 * Base activity that sets up a screen in a fixed order. onCreate lets a subclass stop early
 * through doSomethingBeforeSetContentview. Otherwise it registers the activity with
 * ActivityCollectorUtils, inflates contentViewId, subscribes to the default EventBus and creates
 * the RxPermissions helper. Only then does it call initData, so initData can rely on the views and
 * the permission helper. onDestroy unsubscribes and removes the activity from the collector before
 * the platform teardown.
 */
package com.melberix.lunar.activity

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.callera.cutils.util.ActivityCollectorUtils
import com.melberix.lunar.MainApplication
import com.melberix.lunar.event.NullEV
import com.melberix.lunar.retro2.rxlive.RxActivity
import com.prinetia.xzz.utils.DensityUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 基类。
 */
abstract class BaseActivity2 : RxActivity(), ViewCallBack, AdaptCall {

    /**
     * Null until onCreate gets past the early-return check, and stays null when
     * doSomethingBeforeSetContentview returns true.
     */
    protected var mRxPermissions: RxPermissions? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (doSomethingBeforeSetContentview()) return

        ActivityCollectorUtils.addActivity(this)
        setContentView(contentViewId())

        registerEventBus(this)

        mRxPermissions = RxPermissions(this)

        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        ActivityCollectorUtils.removeActivity(this)
        super.onDestroy()
    }


    override fun finish() {
        super.finish()
    }

    open fun doSomethingBeforeSetContentview(): Boolean {
        return false
    }

    /**
     * 界面布局
     */
    @LayoutRes
    protected abstract fun contentViewId(): Int

    /**
     * 初始化界面布局里的数据
     */
    protected abstract fun initData()

    /**
     * 结束界面并指定切换动画
     */
    fun finishAnim(enterAnim: Int, exitAnim: Int) {
        super.finish()
        // This must follow finish so that the given animations apply to this closing transition.
        this.overridePendingTransition(enterAnim, exitAnim);
    }


    /**
     * 按屏幕宽度为view设置左右内边距
     */
    open fun doAdapt(view: View) {
        val temp = Math.min(
            MainApplication.getScreenHeight(),
            MainApplication.getScreenWidth()
        )
        if (temp > 0) {
            // Splits the width left over after the adaptValue width into equal left and right
            // padding. The adaptValue is in dp and is converted to px. For example, a 1080 px
            // screen with 720 px of content gives 180 px on each side. Top and bottom padding are
            // reset to 0, and nothing changes when the leftover is not positive.
            val tempWidth = MainApplication.getScreenWidth() - DensityUtil.dip2px(this, this.adaptValue())
            if (tempWidth > 0) {
                val padding = (tempWidth * 0.5).toInt()
                view.setPadding(padding, 0, padding, 0)
            }
        }
    }

    override fun adaptValue(): Float {
        return super<AdaptCall>.adaptValue()
    }

    fun registerEventBus(subscriber: Any) {
        // The isRegistered check keeps a repeated call from throwing, because EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregisterEventBus(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    //------------------------------------------------EventBus----------------------------------------------------------//

    /**
     * 为EventBus准备的空订阅
     */
    @Subscribe
    fun onNullEV(ev: NullEV) {

    }

    companion object
}
