/*
 * Watches every activity through lifecycle callbacks to time how long the app stays in the
 * foreground. While it is there, a one-second tick calls check, which may open the night cover or
 * the study-limit dialog over the top activity. started counts started activities, so only the
 * first start and the last stop mark the switch between foreground and background. init must run
 * first, since it stores the config and registers the callbacks.
 */
package com.melberix.healthmanager

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.melberix.healthmanager.config.HMConfig
import com.melberix.healthmanager.ui.HealthManagerCoverActivity
import com.melberix.healthmanager.ui.HealthManagerDialogActivity
import com.melberix.healthmanager.utils.LogUtils
import java.util.Calendar

/**
 * 健康管理：夜间时段内在当前页面上盖一层覆盖页；连续学习超过上限弹出休息提醒。
 * 应用在后台停留超过 maxInBackgroundTime 秒视为休息过，学习计时清零。
 */
object HealthManager : Application.ActivityLifecycleCallbacks {
    private val handler = Handler(Looper.getMainLooper())
    private var started = 0
    private var top: Activity? = null
    /**
     * Set when a cover or dialog is launched and cleared when another activity resumes, so check
     * won't launch a second one before the first appears.
     */
    private var showing = false
    /**
     * Milliseconds studied in earlier foreground spells; the running spell is added from
     * foregroundSince.
     */
    private var studied = 0L
    private var foregroundSince = 0L
    private var backgroundSince = 0L
    private val tick = object : Runnable {
        override fun run() {
            check()
            handler.postDelayed(this, 1000)
        }
    }

    fun init(application: Application, config: HMConfig) {
        HealthManagerHelper.config = config
        started = 0; top = null; showing = false; studied = 0; backgroundSince = 0
        application.registerActivityLifecycleCallbacks(this)
    }

    /** 本次连续学习的毫秒数 */
    internal fun studiedMillis() = studied + if (started > 0) SystemClock.elapsedRealtime() - foregroundSince else 0

    internal fun resetStudy() {
        studied = 0
        foregroundSince = SystemClock.elapsedRealtime()
    }

    internal fun isNightNow(): Boolean {
        val c = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() } // 经 System 取时间：测试把本包列入 instrumentedPackages 时，读的是 Robolectric 的时钟
        // Second of the day, e.g. 21:30:05 gives 77405, and a missing config counts as not night.
        return HealthManagerHelper.config?.isNight(c[Calendar.HOUR_OF_DAY] * 3600 + c[Calendar.MINUTE] * 60 + c[Calendar.SECOND]) == true
    }

    private fun check() {
        val config = HealthManagerHelper.config ?: return
        val activity = top ?: return
        // On the cover page, check only closes it once night is over.
        if (activity is HealthManagerCoverActivity) {
            if (!isNightNow()) activity.finish()
            return
        }
        if (showing || activity is HealthManagerDialogActivity || activity.javaClass == config.splashActivity || activity.isFinishing) return
        // Night is checked first, so the cover wins over the study dialog.
        val target = when {
            isNightNow() -> HealthManagerCoverActivity::class.java
            // Example: a limit of 1800 seconds fires once studiedMillis reaches 1,800,000.
            config.studyTimeLimit > 0 && studiedMillis() >= config.studyTimeLimit * 1000L -> HealthManagerDialogActivity::class.java
            else -> return
        }
        LogUtils.log("show ${target.simpleName} over ${activity.javaClass.simpleName}")
        showing = true
        activity.startActivity(Intent(activity, target))
        activity.overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out)
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the first started activity, meaning the app coming to the foreground, goes on.
        if (started++ > 0) return
        val now = SystemClock.elapsedRealtime()
        val config = HealthManagerHelper.config
        // backgroundSince is 0 before the first background stay, so a fresh launch clears nothing.
        if (backgroundSince > 0 && config != null && now - backgroundSince >= config.maxInBackgroundTime * 1000L) studied = 0
        foregroundSince = now
        handler.postDelayed(tick, 1000)
    }

    override fun onActivityStopped(activity: Activity) {
        // Only the last stop, meaning the app going to the background, banks the time and stops
        // the tick.
        if (--started > 0) return
        val now = SystemClock.elapsedRealtime()
        studied += now - foregroundSince
        backgroundSince = now
        handler.removeCallbacks(tick)
    }

    override fun onActivityResumed(activity: Activity) {
        top = activity
        if (activity !is HealthManagerCoverActivity && activity !is HealthManagerDialogActivity) showing = false
        check()
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears top only if it is this activity, so the reference isn't kept after destroy.
        if (top === activity) top = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
