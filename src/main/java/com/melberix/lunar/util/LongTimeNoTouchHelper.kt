/*
 * Watches a fragment for a long stretch without touches and reacts in two stages. init binds a
 * callback to the LongTimeNoTouchListener countdown that the fragment's ViewModelProvider holds,
 * and start and pause drive that countdown. The first time the callback fires, it reports the
 * inactive step to the server once. A later firing may show a highlight guide over the target
 * view, with a per-user limit kept in SPUtil counters. isShow and dismiss let the host check for
 * that guide and close it.
 */
package com.melberix.lunar.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.bean.LongTimeNoTouchRequest
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunar.coursemodule.utils.hasUnUnlockTips
import com.melberix.lunar.pop.guide.TextViewGuideComponent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil

class LongTimeNoTouchHelper(
    private var view: View?,
    private val fragment: Fragment,
    private val reportmap: Map<String, String>,
    private var isLinkFinished: Boolean,
    private var currentStepData: NormalDetailStep?,
    private var courseDetailLink: CourseDetailLink?,
    private var shouldShowTaskPopup: Boolean
) {
    private var isShowOverTimeGuide = false
    private var overtimeGuide: Guide? = null
    private var x = 0f
    private var y = 0f
    private var rootView: ViewGroup? = null
    /**
     * Set at construction. It is the timestamp saved when the guide is shown, and also the default
     * last-shown time, so when no time is stored the seven-day gap works out to zero.
     */
    private var time = System.currentTimeMillis()
    /**
     * Adds a 15dp placeholder view to rootView at the given dp position, converted to pixels. The
     * view is returned even when rootView is null and the view was not attached.
     */
    fun createView(y: Float, x: Float, context: Context): View {
        val text = View(context)
        text.x = dp2px(context, x).toFloat()
        text.y = dp2px(context, y).toFloat()
        text.layoutParams = ViewGroup.LayoutParams(
            context.resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.dp_15),
            context.resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.dp_15)
        )
        rootView?.addView(text)
        return text
    }

    /**
     * 长时间未操作监听
     */
    private var longTimeNoTouchListener: LongTimeNoTouchListener? = null

    /**
     * 是否上报长时间未操作
     */
    private var isReportLongTimeNoTouch = false
    fun init() {
        // Stops a second registration. The ViewModel is shared per fragment, so a second init
        // would only replace the same callback.
        if (longTimeNoTouchListener != null) {
            return
        }
        longTimeNoTouchListener =
            ViewModelProvider(fragment).get(LongTimeNoTouchListener::class.java)
        longTimeNoTouchListener?.listen {
            // The first firing only reports. After that the flag sends every later firing into the
            // guide branch.
            if (!isReportLongTimeNoTouch) {
                isReportLongTimeNoTouch = true
                val longTimeNoTouchRequest = LongTimeNoTouchRequest(
                    courseDetailLink?.courseInfo?.termId ?: 0,
                    courseDetailLink?.courseInfo?.courseId ?: 0,
                    courseDetailLink?.staticLink?.id ?: 0,
                    currentStepData?.id ?: ""
                )
                // Fire-and-forget request: subscribe() is given no handlers, so the result is not
                // observed.
                RetrofitManager.get()
                    .create(CommonService::class.java)
                    .reportCreationStepInActive(longTimeNoTouchRequest)
                    .compose(ThreadScheduler.compose())
                    .subscribe()
            } else {
                // hasUnUnlockTips() == false also fails when currentStepData is null, so a missing
                // step never shows the guide.
                if (!isShowOverTimeGuide
                    && !isLinkFinished
                    && (currentStepData?.hasUnUnlockTips() == false)
                    && !shouldShowTaskPopup
                ) {
                    // Set before the frequency checks, so each helper attempts the guide at most
                    // once, even when the checks below reject it.
                    isShowOverTimeGuide = true
                    val id = MelbeRixHelper.userId
                    val count = SPUtil.getInstance().getInt("$id overtimeCount", 0)
                    val time = SPUtil.getInstance().getLong("$id overtimeLast", time)
                    // Passes on the first time, or while fewer than three have been shown and more
                    // than seven days (604,800,000 ms) lie between the stored time and this
                    // helper's creation. For example, count 1 with a last time eight days earlier
                    // passes; count 3 never does.
                    if (count == 0 || (count < 3 && this.time - time > 1000 * 60 * 60 * 24 * 7)) {
                        if (view == null && rootView != null) {
                            fragment.context?.apply {
                                view = createView(x, y, this)
                            }
                        }
                        // The counter, timestamp and stat event are recorded only when the view is
                        // currently shown. Posting showGuide defers it to the view's message
                        // queue, so it runs after this callback returns.
                        view?.takeIf { it.isShown }?.apply {
                            SPUtil.getInstance().put("$id overtimeCount", count + 1)
                            SPUtil.getInstance().put("$id overtimeLast", this@LongTimeNoTouchHelper.time)
                            fragment.context?.apply {
                                CmHelper.sendOverTimeEvent(this, reportmap.toMutableMap())
                            }
                            post {
                                showGuide()
                            }
                        }
                    }
                }
            }
        }
    }

    /** restart 为 true 时重新计时，否则从暂停处继续计时 */
    fun start(restart: Boolean = true) {
        if (restart) longTimeNoTouchListener?.restart() else longTimeNoTouchListener?.onResume()
    }

    /** reset 为 true 时停止并清零计时，否则只暂停 */
    fun pause(reset: Boolean = false) {
        longTimeNoTouchListener?.apply {
            // cutDown sets the countdown to -1, so a later start(false) stays idle until
            // start(true) reloads it.
            if (reset) cutDown() else onPause()
        }
    }

    fun isShow(): Boolean {
        // Both checks are needed: the flag stays true after the guide closes, while overtimeGuide
        // is cleared when it is dismissed.
        return isShowOverTimeGuide && overtimeGuide != null
    }

    fun dismiss() {
        overtimeGuide?.dismiss()
        overtimeGuide = null
    }

    private fun showGuide() {
        val guideBuilder = GuideBuilder()
        guideBuilder.setTargetView(view)
        guideBuilder.setAlpha(127)
        guideBuilder.setAutoDismiss(true)
        guideBuilder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}
            // Auto-dismiss and dismiss() both clear the reference, which turns isShow false.
            override fun onDismiss() {
                overtimeGuide = null
            }
        })
        guideBuilder.setHighTargetCorner(dimen(com.melberix.lunarb2c.R.dimen.dp_50))
        // On tablets, negative horizontal padding shrinks the highlight by dp_4 on each side.
        if (ScreenUtils.isPad(fragment.context)) {
            guideBuilder.setHighTargetPaddingLeft(dimen(com.melberix.lunarb2c.R.dimen.dp_4) * -1)
            guideBuilder.setHighTargetPaddingRight(dimen(com.melberix.lunarb2c.R.dimen.dp_4) * -1)
        }

        guideBuilder.addComponent(
            TextViewGuideComponent(
                com.melberix.lunarb2c.R.drawable.guide_bg_complete_overtime,
                string(com.melberix.lunarb2c.R.string.guide_complete_overtime),
                0,
                if (ScreenUtils.isPad(fragment.context)) -10 else -5,
            )
        )
        // Shown on fragment.activity. The Guide is kept so that dismiss() can close it.
        overtimeGuide = guideBuilder.createGuide()
        overtimeGuide?.show(fragment.activity)
    }
}
