/*
 * Asks the server for a coin reward tied to a course event and, when a nonzero amount is granted,
 * shows a popup that cannot be dismissed by back press or outside touch. requestCatCoin first
 * skips events whose "type|userId|courseId" key is already in the persisted done set, then posts
 * the request and dispatches on the event type to one of the show methods, each of which records
 * the key after showing. "exercise" rewards are only stored in companion state and shown later by
 * showTestCoinPop, so that call must come after the request has succeeded. On skipped, zero,
 * unknown-type and failed paths the callback runs at once; otherwise it is handed to the popup.
 */
package com.melberix.lunar.catcoin

import android.content.Context
import com.melberix.lunar.catcoin.bean.CatCoinRequestBody
import com.melberix.lunar.catcoin.pop.FinishClassCatCoinPop
import com.melberix.lunar.catcoin.pop.HomeWorkCatCoinPop
import com.melberix.lunar.catcoin.pop.ShareCatCoinPop
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.MelbeRixHelper
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import org.json.JSONObject

/**
 * Single shared instance, reached through getInstance; the constructor is private.
 */
class CatCoinManager private constructor() {

    companion object {
        /**
         * The delegated property gets its own getter on the JVM; renaming it keeps it from
         * clashing with the getInstance() function below.
         */
        @get:JvmName("lazyInstance")
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CatCoinManager()
        }

        /**
         * Holds the offerNum of the most recent successful response, including 0.
         */
        var cacheCatCoin = 0
        /**
         * Pending exercise reward. Nonzero means showTestCoinPop has something to show, and
         * testCourseId names its course.
         */
        private var testCoinNum = 0
        private var testCourseId = 0L

        /**
         * Read once when the companion initializes and kept as a mutable copy. Entries look like
         * "share|42|1001" for type, user id and course id.
         */
        private var doneEventSet: HashSet<String> = HashSet(SPUtil.getInstance().getStringSet("noNeedGetCoin"))

        @JvmStatic
        fun getInstance(): CatCoinManager {
            return instance
        }
    }

    /**
     * Built on first use, so no service is created until a request is made.
     */
    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    /**
     *  requestCatCoin 请求猫币
     *
     *  @param context 上下文
     *  @param eventType String 上报类型
     *  @param courseId Long 课程id
     *  @param level Int 练习题答题情况
     *  @param callback Callback 回调方法
     */
    fun requestCatCoin(
        context: Context,
        eventType: String,
        courseId: Long,
        level: Int = 0,
        callback: Callback? = null,
    ) {
        // A course id of 0 never reaches the server.
        if (courseId == 0L) {
            callback?.invoke()
            return
        }
        // 如果不是测验，且已经触发过，则不再弹出
        if (eventType != "exercise" && checkDataExist(eventType, MelbeRixHelper.userId, courseId)) {
            callback?.invoke()
            return
        }

        // Cleared before each request, so a failed or zero exercise request cannot leave an older
        // course's amount for showTestCoinPop.
        testCoinNum = 0
        mCommonService.postCatCoinOffer(
            CatCoinRequestBody(
                courseId,
                eventType,
                getRewardLevel(level),
            ),
        )
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<String>() {
                override fun onSuccess(s: String?) {
                    s?.let {
                        val offerNum = JSONObject(s).getInt("offerNum")
                        // Cached before the zero check, so a zero grant overwrites the previous
                        // value.
                        cacheCatCoin = offerNum
                        if (offerNum != 0) {
                            when (eventType) {
                                "work" -> {
                                    showHomeworkCatCoinPop(context, courseId, offerNum, callback)
                                }
                                "share" -> {
                                    showShareCatCoinPop(context, courseId, offerNum, callback)
                                }
                                "study" -> {
                                    showFinishClassCatCoinPop(context, courseId, offerNum, callback)
                                }
                                "exercise" -> {
                                    // No popup and no callback here. The flow ends when the caller
                                    // invokes showTestCoinPop with its own callback.
                                    testCoinNum = offerNum
                                    testCourseId = courseId
                                }
                                "photoWorkUpload" -> {
                                    showPhotoWorkCatCoinPop(context, courseId, offerNum, callback)
                                }
                                else -> {
                                    // Unknown types are neither shown nor recorded, so a repeat
                                    // call with the same key asks the server again.
                                    callback?.invoke()
                                }
                            }
                        } else {
                            callback?.invoke()
                        }
                    }
                }

                override fun onFailure(s: String?, s1: String?) {
                    MLog.d("CatCoinManager", "喵币发放失败,code:$s;msg:$s1")
                    callback?.invoke()
                }

                override fun onNetError(s: String?, s1: String?) {
                    // Network errors take the same path as server failures: log, then run the
                    // callback.
                    onFailure(s, s1)
                }
            })
    }

    /**
     *  弹出测验结果猫币弹窗。
     *  测验弹窗的猫币数通过 requestCatCoin 方法获取
     */
    fun showTestCoinPop(
        context: Context,
        callback: Callback?,
    ) {
        // Shows at most once per stored amount. The value is cleared after showing, so a second
        // call only runs the callback.
        if (testCoinNum != 0) {
            showFinishTestCatCoinPop(context, testCourseId, testCoinNum, callback)
            testCoinNum = 0
        } else {
            callback?.invoke()
        }
    }

    /**
     *  showShareCatCoinPop 展示分享窗口猫币弹窗
     */
    private fun showShareCatCoinPop(
        context: Context,
        courseId: Long,
        offerNum: Int,
        callback: Callback?,
    ) {
        // autoDismiss is off and back and outside taps are ignored, so closing is left to the
        // popup view, which receives the callback.
        XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .autoDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(ShareCatCoinPop(context, offerNum, callback))
            .show()
        // The key is saved right after show() is called, not when the popup closes.
        saveData("share", MelbeRixHelper.userId, courseId, offerNum)
    }

    /**
     *  showHomeworkCatCoinPop 展示作业结果提交猫币弹窗
     */
    private fun showHomeworkCatCoinPop(
        context: Context,
        courseId: Long,
        offerNum: Int,
        callback: Callback?,
    ) {
        XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .autoDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(HomeWorkCatCoinPop(context, offerNum, callback))
            .show()
        saveData("work", MelbeRixHelper.userId, courseId, offerNum)
    }

    /**
     *  showFinishClassCatCoinPop 展示下课猫币弹窗
     */
    private fun showFinishClassCatCoinPop(
        context: Context,
        courseId: Long,
        offerNum: Int,
        callback: Callback?,
    ) {
        XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .autoDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(FinishClassCatCoinPop(context, offerNum, callback))
            .show()
        saveData("study", MelbeRixHelper.userId, courseId, offerNum)
    }

    /**
     *  showPhotoWorkCatCoinPop 展示拍照作业提交猫币弹窗
     */
    private fun showPhotoWorkCatCoinPop(
        context: Context,
        courseId: Long,
        offerNum: Int,
        callback: Callback?,
    ) {
        // The only builder here that also sets hasStatusBar, hasNavigationBar and isViewMode. It
        // reuses the FinishClassCatCoinPop view.
        XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .autoDismiss(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .isViewMode(true)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(FinishClassCatCoinPop(context, offerNum, callback))
            .show()
        saveData("photoWorkUpload", MelbeRixHelper.userId, courseId, offerNum)
    }

    /**
     *  showFinishTestCatCoinPop 展示猫币测验猫币弹窗
     */
    private fun showFinishTestCatCoinPop(
        context: Context,
        courseId: Long,
        offerNum: Int,
        callback: Callback?,
    ) {
        // No saveData call here, so exercise keys never enter the done set.
        XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .autoDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(FinishClassCatCoinPop(context, offerNum, callback))
            .show()
    }

    /**
     *  记录已触发过的某类型猫币产出
     */
    private fun saveData(type: String, userID: Long, courseID: Long, coinNum: Int) {
        // The whole set is written back to SPUtil under "noNeedGetCoin" on every add, so the
        // record outlives the process.
        doneEventSet.add(type + "|" + userID + "|" + courseID)
        SPUtil.getInstance().put("noNeedGetCoin", doneEventSet)
    }

    /**
     * checkDataExist 验证是否已经触发过某种猫币产出
     */
    private fun checkDataExist(type: String, userID: Long, courseID: Long): Boolean {
        // The key must be built exactly as in saveData, or recorded events would be requested
        // again.
        return doneEventSet.contains(type + "|" + userID + "|" + courseID)
    }

    /**
     * Level maps in reverse to the tier name: 1 gives "question3" and 3 gives "question1". The
     * default level 0, or any other value, gives "".
     */
    private fun getRewardLevel(level: Int): String {
        return when (level) {
            1 -> "question3"
            2 -> "question2"
            3 -> "question1"
            else -> ""
        }
    }
}

/**
 * A no-argument action run once the coin flow for a request is finished.
 */
typealias Callback = () -> Unit
