/*
 * Runs a once-per-second countdown in a view model coroutine and reports it through two LiveData
 * streams. startCountdown cancels any running job, stores the start value, and then on each tick
 * decrements calcSecond on the main dispatcher. It splits what is left into hours, minutes and
 * seconds in one reused bean. At zero it posts a finish flag and resets its state. cancelCountdown
 * stops the job and resets both counters to -1, the idle marker.
 */
package com.melberix.lunar.util

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//公用的倒计时工具类
class CountdownHelper(application: Application, val mCountdownId: Long = 0L): AndroidViewModel(application) {

    companion object

    class CountdownBean(val countdownId: Long, var hour: Int, var minute: Int, var second: Int)

    var countdownJob: Job? = null
    /**
     * One bean instance is changed and posted again on every tick, so observers always receive the
     * same object and should copy its fields right away.
     */
    private val currentCountdownBean: CountdownBean by lazy {
        CountdownBean(
            mCountdownId,
            0,
            0,
            0
        )
    }
    val curSecondLiveData: MutableLiveData<CountdownBean> = UnPeekLiveData()
    var countdownFinishLiveData: MutableLiveData<Boolean> = UnPeekLiveData()
        private set
    /**
     * Seconds left; -1 means no countdown is running, and the loop stops once this goes below
     * zero.
     */
    var calcSecond = -1 //记录倒计时时间
    private var totalSecond = -1 //记录总时间

    //开始倒计时操作
    fun startCountdown(countdownId: Long, type: CountdownType, calcSecond: Int) {
        countdownJob?.cancel()
        this.calcSecond = calcSecond
        totalSecond = calcSecond
        countdownJob = viewModelScope.launch(Dispatchers.IO) {
            // A negative start value ends the job before any tick.
            if (this@CountdownHelper.calcSecond < 0) return@launch
            delay(1000L)
            while (true) {
                // The waiting happens on IO, but each tick's decrement and posts run on the main
                // dispatcher.
                withContext(Dispatchers.Main) {
                    this@CountdownHelper.calcSecond--
                    if (this@CountdownHelper.calcSecond >= 0) {
                        if (this@CountdownHelper.calcSecond != 0) {
                            // Example: 3725 seconds gives hour 1, minute 2, second 5.
                            currentCountdownBean.hour = this@CountdownHelper.calcSecond / 3600
                            currentCountdownBean.minute = (this@CountdownHelper.calcSecond % 3600) / 60
                            currentCountdownBean.second = (this@CountdownHelper.calcSecond % 3600) % 60
                        } else {
                            currentCountdownBean.hour = 0
                            currentCountdownBean.minute = 0
                            currentCountdownBean.second = 0
                        }
                        //拿到观看回放的type之后需根据type判断发送的是哪种类型的倒计时，如重播等至时间
                        if (type == CountdownType.TYPE_NORMAL_COUNTDOWN && countdownId == mCountdownId) {
                            // Only normal countdowns for this helper's own id push per-second
                            // values; the tip types report only when they finish.
                            curSecondLiveData.postValue(currentCountdownBean)
                        }
                    }
                    // A start value of 0 decrements straight to -1, so it finishes without posting
                    // anything here.
                    if (this@CountdownHelper.calcSecond == 0) {
                        if ((type == CountdownType.TYPE_WATCH_TIPS_COUNTDOWN || type == CountdownType.TYPE_LIVE_COURSE_TIPS_COUNTDOWN) &&
                            countdownId == mCountdownId) {
                            countdownFinishLiveData.postValue(true)
                        }

                        countdownJob?.cancel()
                        // Resetting to -1 is what makes the check after withContext break the
                        // loop.
                        this@CountdownHelper.calcSecond = -1
                        totalSecond = -1
                        countdownJob = null
                    }
                }
                if (this@CountdownHelper.calcSecond < 0) break
                delay(1000L)
            }
        }
        countdownJob?.start()
    }

    //清除倒计时
    fun cancelCountdown() {
        // A null or finished job is just dropped; the counters are reset either way, so a later
        // start begins clean.
        if (countdownJob != null && countdownJob?.isActive == true) {
            countdownJob?.cancel()
        }
        calcSecond = -1
        totalSecond = -1
        countdownJob = null
    }
}
