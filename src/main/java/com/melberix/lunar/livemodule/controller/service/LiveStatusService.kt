/*
 * Reports classroom statistics for the current course to the server and stops network probing on
 * release. requestApiSetLiveDataCount turns a statistic type into a duration: speaking time is
 * measured from the last SPEAK_NUM report, and class hours are sent only when more than 180
 * seconds have passed since the last class-hours report. All times are whole seconds since the
 * epoch. Requests are held in a CompositeDisposable that release clears.
 */
package com.melberix.lunar.livemodule.controller.service

import com.melberix.lunar.livemodule.api.LiveService
import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.livemodule.controller.ILiveNetworkStatusCallback
import com.melberix.lunar.livemodule.controller.ILiveStatus
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.controller.LiveProxy
import com.melberix.lunar.livemodule.data.LiveApiLiveDataCountParams
import com.melberix.lunar.livemodule.data.LiveDataCountEnum
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.disposables.CompositeDisposable

class LiveStatusService(proxy: LiveProxy) : BaseLiveService<Any>(proxy), ILiveStatus,
    ILiveNetworkStatusCallback {

    /**
     * Second at which the user last went on stage; set back to 0 once speaking time is reported.
     */
    private var mStartOnStageTimestamp: Long = 0L
    /**
     * Second of the last class-hours report, seeded by init.
     */
    private var mLastReportClassTime: Long = 0L
    private val mComposite = CompositeDisposable()

    override fun init() {
        liveProxy?.setNetworkCallback(this)
        // Seeding the mark here means the first CLASS_HOURS call after init goes through the
        // 180-second check instead of only recording the time.
        mLastReportClassTime = System.currentTimeMillis() / 1000
    }

    override fun release() {
        super.release()
        stopNetworkProbe()
        mComposite.clear()
    }

    /**
     * function runs after the request ends, on success or error, and also when a class-hours
     * report is held back by the throttle.
     */
    fun requestApiSetLiveDataCount(
        type: LiveDataCountEnum, duration: Int = 0,
        function: (() -> Unit)? = null
    ) {
        var dur = duration
        when (type) {
            LiveDataCountEnum.SPEAK_NUM -> {
                mStartOnStageTimestamp = System.currentTimeMillis() / 1000
            }
            LiveDataCountEnum.SPEAK_TIME -> {
                // Duration is now minus the stage start: a start at 1000 and now at 1045 report 45
                // seconds.
                dur = (System.currentTimeMillis() / 1000 - mStartOnStageTimestamp).toInt()
                mStartOnStageTimestamp = 0
            }
            LiveDataCountEnum.CLASS_HOURS -> {
                // With no mark yet the call only records the time and returns without sending or
                // calling function.
                if (mLastReportClassTime == 0L) {
                    mLastReportClassTime = System.currentTimeMillis() / 1000
                    return
                }
                val now = System.currentTimeMillis() / 1000
                dur = (now - mLastReportClassTime).toInt()
                // Last report at 1000 and now 1200 give 200, so 200 is sent and 1200 becomes the
                // mark; now 1100 gives 100, so nothing is sent and the mark stays.
                if (dur > 180) {
                    mLastReportClassTime = now
                } else {
                    function?.invoke()
                    return
                }
            }
            else -> {
            }
        }
        // Other types send the duration passed in, 0 by default.
        val param = LiveApiLiveDataCountParams(
            LiveManager.courseId, type.type,
            dur
        )
        val observable =
            RetrofitManager.get()
                .create(LiveService::class.java)
                .setLiveDataCount(param)
                .compose(ThreadScheduler.compose())
        val disposable = observable.subscribe(
            {
                log("requestApiLiveDataCount result->${it.body()}")
                function?.invoke()
            },
            {
                log("requestApiLiveDataCount error!!!->${it.message}")
                function?.invoke()
            })
        mComposite.add(disposable)
    }

    /**
     * 停止网络探测
     */
    override fun stopNetworkProbe() {
        // Also reached from release.
        log("stopNetworkProbe")
        liveProxy?.stopNetworkProbe()
    }

}
