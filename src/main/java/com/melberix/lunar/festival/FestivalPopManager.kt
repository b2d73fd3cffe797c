/*
 * A singleton that decides when to show a festival prize popup and runs the prize draw through
 * three service calls. initManager fetches whether the activity is live. Event entry points check
 * that flag, login and a per-event cooldown before reporting the event: either activityEventhappen
 * directly, or signNeedCoursePop followed later by showCoursePop. A report that succeeds with at
 * least one prize opens a FestivalPop, and its open-egg callback posts the draw and refreshes the
 * popup if it is still open. The live flag, cooldown map, pending course set and retry flag sit in
 * the companion object and are shared by every call.
 */
package com.melberix.lunar.festival

import android.content.Context
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.festival.bean.ActivityInfo
import com.melberix.lunar.festival.bean.EventBody
import com.melberix.lunar.festival.bean.PrizeDrawBody
import com.melberix.lunar.festival.bean.PrizeInfo
import com.melberix.lunar.festival.bean.PrizeInfoItem
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.ThreadPoolUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import java.lang.ref.WeakReference

class FestivalPopManager private constructor() {

    companion object {
        /**
         * Synchronized lazy creation makes concurrent first calls to getInstance receive the same
         * instance.
         */
        private val instanceHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FestivalPopManager()
        }

        // 获取单例对象
        @JvmStatic
        fun getInstance() = instanceHolder

        /**
         * Stays false until a fetch returns data == 1; while false, events and course marks are
         * ignored.
         */
        private var isActivityLive = false
        /**
         * Maps an event type to the time in milliseconds of its last successful prize fetch; only
         * types 103, 104 and 105 are ever written.
         */
        private val lastGetTimeMap = HashMap<Int, Long>()
        /**
         * Course numbers marked by signNeedCoursePop, each consumed at most once by showCoursePop.
         */
        private val finishCourseSet = HashSet<Long>()

        /**
         * 30 000 ms, used both as the event cooldown and as the delay before retrying a failed
         * activity fetch.
         */
        private const val POP_CD = 30 * 1000L

        /**
         * Cleared right after the delayed retry is issued, so a failing activity fetch is normally
         * retried once rather than forever.
         */
        private var needRepeat = true

        private var getInfoSuccess = true
    }

    private val mCommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    private var popView: WeakReference<BasePopupView>? = null

    fun initManager(){
        getActivityInfo()
    }

    /**
     * 获取活动信息
     */

    fun getActivityInfo(){
        mCommonService.obtainActivityInfo()
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<ActivityInfo>(){
                override fun onSuccess(data: ActivityInfo?) {
                    getInfoSuccess = true
                    data?.let {
                        // A later fetch with any value other than 1 switches the activity off
                        // again; a null body leaves the flag unchanged.
                        isActivityLive = 1 == it.data
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    MLog.d("FestivalPopManager" , "获取活动信息失败,code:$code;msg:$msg")
                    getInfoSuccess = false
                    //获取失败时候降低次数 防止无限制发送
                    if (needRepeat){
                        // The 30-second sleep blocks a pool thread rather than the callback
                        // thread.
                        ThreadPoolUtil.post {
                            Thread.sleep(POP_CD)
                            getActivityInfo()
                            needRepeat = false
                        }
                    }
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    /**
     * 活动事件触发
     */
    fun activityEventhappen(context: Context, eventType: Int){
        if (!isActivityLive) return
        // A type with no recorded time always passes judgeCd, so 101 and other unrecorded types
        // have no cooldown.
        if (MelbeRixAccount.isLogin() && judgeCd(eventType)){
            requestEventHappen(context, eventType)
        }
    }

    /**
     * 展示弹框
     */
    private fun showPop(context: Context, prize: PrizeInfoItem) {
        // Only one popup at a time: a new prize is dropped while the previous popup is still
        // referenced and not dismissed. The weak reference lets a dismissed popup be collected.
        popView?.get()?.let {
            if (!it.isDismiss) {
                return
            }
        }
        XPopup.Builder(context)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .autoDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(FestivalPop(context, prize, object: FestivalPop.ClickOpenEgg{
                override fun onOpenEgg(id: Long, pop : FestivalPop) {
                    prizeDraw(id, pop)
                }

            }))
            .apply {
                popView = WeakReference(this)
            }
            .show()
        CmHelper.sendLaunchEggsEvent(context , prize.detailType , typeToString(prize.type))
    }


    /**
     * 课程完成后触发对应的活动事件
     */

    fun showCoursePop(context: Context, courseNo : Long){
        // Event 101 fires only for a marked course, and removing the mark first makes a repeat
        // call for the same course do nothing.
        if (finishCourseSet.contains(courseNo)){
            //过滤掉
            finishCourseSet.remove(courseNo)
            activityEventhappen(context, 101)
        }
    }

    /**
     * 标记需要弹框的课程
     */
    fun signNeedCoursePop(context: Context, courseNo : Long){
        if (!isActivityLive) return
        finishCourseSet.add(courseNo)
    }


    /**
     * 冷却时间判定
     */
    private fun judgeCd(eventType: Int): Boolean{
        val now = System.currentTimeMillis()
        val lastTime = lastGetTimeMap[eventType]
        // Example: last fetch at 10 000 and now 35 000 gives 25 000 < 30 000, so it is blocked; at
        // 40 000 it passes.
        return if (lastTime != null) {
            now - lastTime >= POP_CD
        } else {
            true
        }
    }

    /**
     * 事件上报
     */
    private fun requestEventHappen(context: Context, eventType: Int){
        mCommonService.postEventHanppen(EventBody(eventType))
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<PrizeInfo>(){
                override fun onSuccess(data: PrizeInfo?) {
                    data?.let {
                        if (it.errorCode == 0 && it.data.isNotEmpty()){
                            when(eventType){
                                // Because the time is recorded on the response, events sent before
                                // the first success are not throttled and each one sends a
                                // request.
                                103, 104, 105 -> {
                                    //只针对部分事件做cd时间记录，
                                    // 这里会导致一次成功获取后CD时间才开始
                                    lastGetTimeMap[eventType] = System.currentTimeMillis()
                                }
                            }
                            // Only the first prize in the list is shown; any others are ignored.
                            showPop(context,  it.data[0])
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    MLog.d("FestivalPopManager" , "获取奖品信息失败,code:$code;msg:$msg")
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    /**
     * 上报抽奖
     */
    fun prizeDraw(id: Long , pop : FestivalPop){
        mCommonService.postPrizeDraw(PrizeDrawBody(id))
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<PrizeInfo>(){
                override fun onSuccess(data: PrizeInfo?) {
                    data?.let {
                        if (it.errorCode == 0 && it.data.isNotEmpty()){
                            // Skips the refresh when the user closed the popup before the draw
                            // response arrived.
                            if(!pop.isDismiss) {
                                val prize = it.data[0]
                                pop.refreshData(prize.type, prize.name, prize.detailType)
                            }
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    MLog.d("FestivalPopManager" , "抽奖失败,code:$code;msg:$msg")
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    /**
     * Maps a prize type to its label for the statistics event; unknown types give an empty string.
     */
    fun typeToString(type : Int) : String{
        return when(type){
            0 -> "card"
            1 -> "guideCard"
            2 -> "Eggs"
            3 -> "SourceEgg"
            else -> ""
        }
    }

}
