/*
 * Tracks whether the logged-in user may use photo coding, keeping the answer in memory and in
 * SpUtil storage under a per-user key. getCanAccessPhotoCoding asks the server, and on success it
 * updates both copies. getCanAccess loads the stored flag on its first call and then returns the
 * in-memory value. Every finished request records an elapsed-realtime timestamp, and
 * isRequestAvailable applies a 30-minute throttle against SettingConfigHelper's timestamp.
 */
package com.melberix.lunar.photocoding

import android.os.SystemClock
import cn.melberix.android.sketch.utils.SpUtil
import com.melberix.lunar.MainApplication
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.prinetia.xzz.http.RetrofitManager

object PhotoCodingAccessHelper {

    /**
     * Holds SystemClock.elapsedRealtime milliseconds, which count from boot and ignore wall-clock
     * changes. It is written on both success and failure.
     */
    private var lastRequestTime = 0L
    private var canAccess: Boolean = false
    /**
     * Once true, getCanAccess never rereads storage.
     */
    private var isInit = false
    fun setLastRequestTime(time: Long) {
        lastRequestTime = time
    }

    /**
     * The first call returns the per-user stored flag. Later calls return the in-memory field,
     * which the first call and onSuccess set.
     */
    fun getCanAccess(): Boolean {
        return if (isInit) {
            canAccess
        } else {
            isInit = true
            canAccess = SpUtil.getBooleanDefaultFalse(
                MainApplication.context,
                "${MelbeRixHelper.userId}:PHOTO_CODING"
            )
            canAccess
        }
    }

    /**
     * 查询是否可以访问拍照编程功能
     * */
    fun getCanAccessPhotoCoding() {
        // When not logged in, no request is made and the cached value stays unchanged.
        if (!MelbeRixHelper.isLogin()) return
        val service = RetrofitManager.get().create(CommonService::class.java)
        service.obtainCanAccessPhotoCoding()
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CanAccessPhotoCoding>() {
                override fun onSuccess(coding: CanAccessPhotoCoding?) {
                    setLastRequestTime(SystemClock.elapsedRealtime())
                    // A null response body counts as no access.
                    canAccess = coding?.canAccess ?: false
                    SpUtil.putBoolean(
                        MainApplication.context,
                        "${MelbeRixHelper.userId}:PHOTO_CODING",
                        canAccess
                    )
                }

                // Only the timestamp and a log entry change here; canAccess keeps its previous
                // value.
                override fun onFailure(code: String?, msg: String?) {
                    setLastRequestTime(SystemClock.elapsedRealtime())
                    MLog.e("PhotoCodingAccessHelper", "获取拍照编程是否可用失败 code:$code,msg:$msg")
                }

                override fun onNetError(code: String?, msg: String?) {
                    // Network errors take the same path as server failures.
                    onFailure(code, msg)
                }
            })
    }

    fun isRequestAvailable(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        // 1800000 ms is 30 minutes. For example, a timestamp of 1,000,000 allows a request only
        // once elapsedRealtime exceeds 2,800,000.
        return currentTime - SettingConfigHelper.lastRequestTime > 1800000L
    }
}
