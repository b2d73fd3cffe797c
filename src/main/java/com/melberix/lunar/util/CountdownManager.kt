/*
 * Keeps one CountdownHelper per pair of countdown id and type in a process-wide map, and forwards
 * start, observe, cancel and release calls to it. startCountdown creates the inner map and the
 * helper on first use and reuses them afterwards. Observers therefore have to be registered after
 * the first start for that id and type; before that, the lookups find nothing and return silently.
 * The release methods cancel a helper and drop it from the map, but an emptied inner map stays.
 */
package com.melberix.lunar.util

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.melberix.lunar.MainApplication
import com.melberix.lunar.componentbase.log.MLog

//公用的管理倒计时的管理类
object CountdownManager {

    /**
     * Keyed by countdown id, then by type; each helper is built with the id it is stored under, so
     * its own id check passes for calls routed through here.
     */
    private val countdownIdMap: HashMap<Long, HashMap<CountdownType, CountdownHelper>> by lazy {
        hashMapOf()
    }

    //开启倒计时操作
    @JvmStatic
    fun startCountdown(countdownId: Long, type: CountdownType, calcSecond: Int) {
        if (countdownIdMap.containsKey(countdownId)) {
            countdownIdMap[countdownId]?.let { typeMap ->
                if (!typeMap.containsKey(type)) {
                    // Constructed directly rather than through a ViewModelProvider, so its
                    // coroutine is stopped only by the cancel and release calls in this object.
                    typeMap[type] = CountdownHelper(MainApplication.sApplication, countdownId)
                }
                // Restarting an existing helper cancels its running job first and keeps its
                // LiveData, so existing observers carry over.
                typeMap[type]?.startCountdown(countdownId, type, calcSecond)
            }
        } else {
            val typeMap: HashMap<CountdownType, CountdownHelper> = hashMapOf()
            typeMap[type] = CountdownHelper(MainApplication.sApplication, countdownId)
            typeMap[type]?.startCountdown(countdownId, type, calcSecond)
            countdownIdMap[countdownId] = typeMap
        }
        MLog.d("CountdownManager", "countdownIdMap = $countdownIdMap, countdownId = $countdownId")
    }

    //对于类型为TYPE_NORMAL_COUNTDOWN，固定每秒回调一次
    @JvmStatic
    fun observeCurSecondResult(
        countdownId: Long,
        curSecondCallback: ((Long, Int, Int, Int) -> Unit)?
    ) {
        // With no current activity, no observer is added.
        val activity: Activity = ActivityUtils.get().currentActivity ?: return
        countdownIdMap[countdownId]?.get(CountdownType.TYPE_NORMAL_COUNTDOWN)?.let {
            // Bound to the current activity's lifecycle; each call adds another observer, so
            // repeated calls deliver every tick more than once.
            it.curSecondLiveData?.observe(activity as LifecycleOwner, Observer { bean ->
                if (bean != null && curSecondCallback != null) {
                    curSecondCallback.invoke(
                        bean.countdownId,
                        bean.hour,
                        bean.minute,
                        bean.second
                    )
                }
            })
        }
    }

    @JvmStatic
    fun observeLiveCourseTip(countdownId: Long, ob: Observer<Boolean>) {
        // observeForever keeps ob registered regardless of any lifecycle until it is removed.
        countdownIdMap[countdownId]?.get(CountdownType.TYPE_LIVE_COURSE_TIPS_COUNTDOWN)
            ?.countdownFinishLiveData?.observeForever(ob)
    }

    //终止倒计时操作
    @JvmStatic
    fun cancelCountdown(countdownId: Long, type: CountdownType) {
        // An unknown id has nothing to cancel; a cancelled helper stays in the map, so a later
        // start reuses it and its observers.
        countdownIdMap[countdownId]?:return
        if (countdownIdMap[countdownId]!!.containsKey(type)) {
            countdownIdMap[countdownId]!![type]?.cancelCountdown()
        }
    }

    //释放直播课程的定时任务，包括预约监听
    @JvmStatic
    fun releaseTypeLiveCourseTips(countdownId: Long, owner: LifecycleOwner) {
        countdownIdMap[countdownId]?.let { typeMap ->
            typeMap[CountdownType.TYPE_LIVE_COURSE_TIPS_COUNTDOWN]?.let {
                it.cancelCountdown()
                it.countdownFinishLiveData.removeObservers(owner)
            }
            // After removal, the next start for this type builds a new helper with fresh LiveData,
            // and old observers do not carry over.
            typeMap.remove(CountdownType.TYPE_LIVE_COURSE_TIPS_COUNTDOWN)
        }
    }


    //释放TYPE_NORMAL_COUNTDOWN的定时任务
    @JvmStatic
    fun releaseTypeCountdown(countdownId: Long) {
        countdownIdMap[countdownId]?.let { typeMap ->
            typeMap[CountdownType.TYPE_NORMAL_COUNTDOWN]?.let {
                it.cancelCountdown()
            }
            typeMap.remove(CountdownType.TYPE_NORMAL_COUNTDOWN)
        }
    }
}
