/*
 * Shows a delayed prompt that asks the user to turn on notifications. As a lifecycle observer, the
 * view marks itself as shown on ON_RESUME and, unless notifications are already enabled, starts a
 * countdown; ON_PAUSE clears the mark and cancels the countdown. startCountdownShow posts this
 * view as a Runnable on a main-thread Handler after triggerTime milliseconds. run then inflates
 * the layout, shows it and records the time of the show.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.melberix.zhongcao.bean.config.HotspotInfo
import com.melberix.zhongcao.databinding.ViewHotspotNotificationBinding
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.ZcCacheUtil
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.isHostLogin

/**
 * 消息通知开启引导
 */
class ZCHotspotNotificationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), Runnable, LifecycleObserver {

    private var mBinding: ViewHotspotNotificationBinding? = null
    private var mHandler: Handler? = null
    private var mHotspotInfo: HotspotInfo? = null
    /**
     * This is true only between ON_RESUME and ON_PAUSE. While it is false, startCountdownShow
     * posts nothing, so a config that arrives before resume waits for onResume to start the timer.
     */
    private var mIsShow = false

    fun updateHotConfig(hotspotInfo: HotspotInfo?) {
        mHotspotInfo = hotspotInfo
        startCountdownShow()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mIsShow = true
        // 通知已开启，不再显示
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            visibility = GONE
            return
        }
        // 正常流程
        startCountdownShow()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mIsShow = false
        stopCountdownShow()
    }

    init {
        visibility = GONE
    }

    /**
     * 开始倒计时展示
     */
    private fun startCountdownShow() {
        // 如果已经在倒计时，先取消
        stopCountdownShow()

        // 检查各种条件
        val triggerTime = mHotspotInfo?.triggerTime?.takeIf {
            // All four checks must pass. A null triggerTime also returns, and any earlier
            // countdown stays cancelled.
            isHostLogin() && mIsShow && !NotificationManagerCompat.from(context)
                .areNotificationsEnabled() && ZcCacheUtil.needShowHotspotNotification(3)
        } ?: return

        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        // Because the previous run was cancelled first, repeated calls restart the delay instead
        // of stacking several runs.
        mHandler?.postDelayed(this, triggerTime.toLong()) // 倒计时显示
    }

    /**
     * 倒计时执行
     */
    override fun run() {
        // 内容为空时不显示
        val content = mHotspotInfo?.content ?: return
        if (content.isEmpty()) { // 数据错误，不显示
            return
        }

        // Inflation, the text and the click handlers are set only on the first run. Later runs
        // just show the existing layout again.
        if (mBinding == null) {
            mBinding = ViewHotspotNotificationBinding.inflate(LayoutInflater.from(context), this, true)
            mBinding?.tvHotspotNotificationContent?.text = content
            // Both buttons hide the view and cancel any pending run. They differ only in the
            // boolean passed to clickHotspotNotification: true for close and false for open.
            mBinding?.ivHotspotNotificationClose?.filterClick {
                visibility = GONE
                stopCountdownShow()
                ZcHelper.zcFeedsClick?.clickHotspotNotification(context, true)
            }
            mBinding?.tvHotspotNotificationToOpen?.filterClick {
                visibility = GONE
                stopCountdownShow()
                ZcHelper.zcFeedsClick?.clickHotspotNotification(context, false)
            }
        }
        visibility = VISIBLE

        // 保存本次弹出时间
        ZcCacheUtil.saveHotspotNotificationTime()
        // 曝光:消息通知开启引导
        ZcHelper.exposureConfig?.feedsBottomViewExposure("消息通知开启引导")
    }

    /**
     * 停止倒计时
     */
    private fun stopCountdownShow() {
        // The Handler is private to this view, so clearing all of its callbacks drops only this
        // view's pending run.
        mHandler?.removeCallbacksAndMessages(null)
    }

}
