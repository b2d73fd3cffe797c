/*
 * Decides when to fetch live-class start info and publishes the result through LiveData for
 * observers. checkLiveStatus gates on login and a 30-minute throttle, then takes the cached
 * purchase record or queries one. Only when wasSmallLiveBuy == 1 does it fetch the begin info,
 * whose callback stamps the request time and posts either 0 (enter now) or a countdown.
 * refreshLiveStatus refetches from the cached record without the throttle, and resetLiveRequest
 * clears the cache and the stamp.
 */
package com.melberix.lunar

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.melberix.lunar.bean.PurchaseCourseBean
import com.melberix.lunar.bean.course.LiveCourseBeginBean
import com.melberix.lunar.bean.course.canEnterClass
import com.melberix.lunar.bean.course.startCountDown
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.model.repository.HomeListRepository
import com.melberix.lunar.model.repository.UserInfoRepository
import com.melberix.lunar.util.MelbeRixHelper

class LiveClassControl {
    companion object {
        private const val TAG = "LiveClassControl"

        /**
         * Single shared instance, created once under a lock on first access.
         */
        @JvmStatic
        val instance: LiveClassControl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveClassControl()
        }
    }

    private val repository = HomeListRepository.instance
    @JvmField
    var hasRequestLivePermission = false
    @JvmField
    var livePermissionLiveData: MutableLiveData<Boolean> = MutableLiveData()
    @JvmField
    var liveCourseBeginLiveData: MutableLiveData<Pair<Int, LiveCourseBeginBean?>> = MutableLiveData()
    private var lastLiveRequestTime = 0L
    @JvmField
    var coursePurchaseInfo: PurchaseCourseBean? = null

    fun isLiveRequestAvailable(): Boolean {
        if (!MelbeRixHelper.isLogin()) {
            return false
        }
        // The window is 30 * 60 * 1000 = 1,800,000 ms of elapsedRealtime, which keeps counting
        // while the device sleeps.
        return lastLiveRequestTime == 0L || SystemClock.elapsedRealtime() - lastLiveRequestTime > 30 * 60 * 1000
    }

    fun resetLiveRequest() {
        // A zero stamp plus a null purchase makes the next check query the purchase status again.
        lastLiveRequestTime = 0
        coursePurchaseInfo = null
        hasRequestLivePermission = false
    }

    fun setLastLiveRequestTime(requestTime: Long) {
        lastLiveRequestTime = requestTime
    }

    /**
     * 检查直播课开课信息
     */
    fun checkLiveStatus() {
        //超时检查
        if (isLiveRequestAvailable()) {
            MLog.d(TAG, "checkShowLivePermission ===request===")
            // A cached purchase record skips the user-status query.
            coursePurchaseInfo?.apply {
                showLivePermissionAndPop(this)
            } ?: UserInfoRepository.instance.queryUserPurchasedStatus { purchase ->
                showLivePermissionAndPop(purchase)
            }
        }
    }

    private fun showLivePermissionAndPop(purchase: PurchaseCourseBean) {
        coursePurchaseInfo = purchase
        if(purchase.wasSmallLiveBuy == 1) {
            obtainLiveCourseBeginInfo()
            // Posted right after the begin-info request is started, whatever that request later
            // returns.
            livePermissionLiveData.value = false
        }
    }

    /**
     * 获取直播课开课信息
     */
    private fun obtainLiveCourseBeginInfo() {
        repository.obtainLiveCourseBeginInfo {
            // Stamped on every response, null included, so a failed fetch still holds off
            // checkLiveStatus for 30 minutes.
            setLastLiveRequestTime(SystemClock.elapsedRealtime())
            if (it == null) {
                MLog.w(TAG, "obtainLiveCourseBeginInfo fail")
            } else if (it.courseStatus == 4) {
                MLog.w(TAG, "obtainLiveCourseBeginInfo class break")
            } else {
                if (it.canEnterClass()) {
                    //拿到课时信息
                    liveCourseBeginLiveData.value = Pair(0, it)
                    MLog.w(TAG, "obtainLiveCourseBeginInfo class canEnterClass")
                } else if (it.startCountDown()) {
                    // The countdown is the gap to the start minus 600, in the bean's time units.
                    // For example, a start of 2000 and a current time of 1100 gives 900 - 600 =
                    // 300.
                    val pair = Pair((it.classStartTime - it.currentTime).toInt() - 600, it)
                    liveCourseBeginLiveData.value = pair
                    MLog.w(TAG, "obtainLiveCourseBeginInfo class startCountDown ${pair.first}")
                } else {
                    MLog.w(TAG, "obtainLiveCourseBeginInfo ignore pop")
                }
            }
        }
    }

    /**
     *  重新检查弹窗
     */
    fun refreshLiveStatus() {
        MLog.w(TAG, "process status visible refreshLiveStatus = $coursePurchaseInfo")
        // Does nothing while no purchase record is cached.
        coursePurchaseInfo?.let {
            if (it.wasSmallLiveBuy == 1) {
                obtainLiveCourseBeginInfo()
            }
        }
    }
}
