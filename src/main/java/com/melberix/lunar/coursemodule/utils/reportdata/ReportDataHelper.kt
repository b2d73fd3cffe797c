/*
 * Counts clicks, errors, tip views and passes in counters shared across the whole app, then sends
 * them with the step's timing as one ReportDataBean. Callers start the timer with startTime, call
 * the add methods while the step runs, then call submitData. submitData posts the bean on the io
 * scheduler and then resets the counters. The counters are not kept per step, and the add methods
 * do not use their stepKey argument.
 */
package com.melberix.lunar.coursemodule.utils.reportdata

import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object ReportDataHelper {

    //点击结果的判断
    private var checkNums: Int = 0

    //错误次数
    private var errorNums: Int = 0
    //查看小贴士的次数
    private var lookTipsNums: Int = 0

    private var passNum:Int=0

    private val reportDataCache: HashMap<String, ReportDataBean> by lazy {
        HashMap<String, ReportDataBean>()
    }

    fun startTime(stepKey: StepKey) {
        // A null stepId falls back to an empty-string key. submitData reads the duration with the
        // same fallback, so the two calls match.
        TimeUtil.putStartTime(stepKey.stepId ?: "")
    }

    fun addcheckNums(stepKey: StepKey) {
        checkNums++
    }

    fun addErrorNums(stepKey: StepKey) {
        errorNums++
    }

    fun addLookTipsNums(stepKey: StepKey) {
        lookTipsNums++
    }

    fun addPassNums() {
       passNum++
    }

    fun submitData(stepKey: StepKey,totalBlocks:Int,totalRoles:Int, isEnterBackground:Boolean=false) {
        val reportDataBean = ReportDataBean(
            stepKey.termId,
            stepKey.courseId,
            stepKey.linkId,
            stepKey.stepId,
            checkNums,
            errorNums,
            lookTipsNums,
            TimeUtil.getDuration(stepKey.stepId ?: ""),
            totalBlocks,
            totalRoles,
            isEnterBackground,
            passNums = passNum
        )
        RetrofitManager.get()
            .create(CommonService::class.java)
            .postStudyStepStatistics(reportDataBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                }
            })
        // The bean already holds copies of the Int counters, so resetting them here does not
        // change what is sent.
        clear()
    }

    private fun clear() {
        checkNums = 0
        errorNums = 0
        lookTipsNums = 0
        passNum=0
    }

}
