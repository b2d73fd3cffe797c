/*
 * Runs a chain of five spotlight tips over controls of a course step screen, each shown only while
 * its flag in the course preference store still reads true. startGuide waits 500 ms and then nests
 * the steps, so each step's next callback starts the following step. A step whose flag is already
 * false, or whose target is hidden or absent, goes straight to next. Dismissing a shown guide runs
 * next and then stores false under that step's key, so the step is skipped on later runs. The
 * isShowing flag blocks a second chain while one is running, and every Guide created is kept in
 * guides.
 */
package com.melberix.lunar.coursemodule.step

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.pop.guide.TaskTipGuideComponent
import com.melberix.lunar.pop.guide.TextViewGuideComponent
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.view.BcmCtrlView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil

class CSRobotGuideHelper {

    /**
     * Every Guide shown by any step is appended here; nothing in this class reads or clears the
     * list.
     */
    private val guides = mutableListOf<Guide>()

    /**
     * Set when a chain starts and cleared only once the run step passes on, so a repeat call to
     * startGuide in between returns at once.
     */
    private var isShowing = false

    /**
     * Keys in the NAME_COURSE preference store. Each key reads true by default (guide pending)
     * until its guide is dismissed, which writes false.
     */
    companion object {
        const val ROBOT_GUIDE_DONE = "ROBOT_GUIDE_DONE"
        const val ROBOT_GUIDE_LOOKBACK = "ROBOT_GUIDE_LOOKBACK"
        const val ROBOT_GUIDE_TASK_TIPS = "ROBOT_GUIDE_TASK_TIPS"
        const val ROBOT_GUIDE_BLUETOOTH = "ROBOT_GUIDE_BLUETOOTH"
        const val ROBOT_GUIDE_RUN = "ROBOT_GUIDE_RUN"
    }

    /**
     * Entry point. It returns without doing anything if a chain is already running or bcmCtrlView
     * is null, because the first three steps look up their targets inside that view.
     */
    fun startGuide(
        rootView: ViewGroup?,
        bcmCtrlView: BcmCtrlView?,
        bluetoothView: View?,
        runView: View?,
        activity: Activity?,
        completeCallback: (() -> Unit)?
    ) {
        if (isShowing || bcmCtrlView == null) return
        isShowing = true
        // The chain starts after 500 ms on the view's message queue, not synchronously within this
        // call.
        bcmCtrlView?.postDelayed({
            shouDoneGuide(rootView, bcmCtrlView, activity) {
                showBackVideoGuide(rootView, bcmCtrlView, activity) {
                    showTaskTipsGuide(rootView, bcmCtrlView, activity) {
                        showBluetoothGuide(bluetoothView, activity) {
                            // This is the innermost callback, reached only after the run step
                            // shows and is dismissed, or is skipped; isShowing is reset just
                            // before completeCallback fires.
                            showRunGuide(runView, activity) {
                                isShowing = false
                                completeCallback?.invoke()
                            }
                        }
                    }
                }
            }
        }, 500)
    }

    /**
     * The first step highlights the submit button bcmCtrlSubmit. When activity is null or
     * destroyed, it returns without calling next, so the chain stops here.
     */
    private fun shouDoneGuide(
        rootView: ViewGroup?,
        bcmCtrlView: BcmCtrlView?,
        activity: Activity?,
        next: (() -> Unit)?
    ) {
        if (activity == null || activity.isDestroyed) {
            return
        }
        if (!shouldShowGuide(ROBOT_GUIDE_DONE)) {
            next?.invoke()
            return
        }
        val rect = Rect()
        val doneView = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlSubmit)
        doneView?.getGlobalVisibleRect(rect)
        val builder = GuideBuilder()
        builder.setTargetView(doneView)
        builder.setAlpha(127)
        builder.setHighTargetGraphStyle(1)

        // The last argument is -10 when ScreenUtils.isPad reports a pad for the control view's
        // context, and -5 otherwise.
        val textViewGuideComponent =
            TextViewGuideComponent(
                R.drawable.guide_bg_complete,
                string(R.string.guide_bcm_complete),
                0,
                if (ScreenUtils.isPad(bcmCtrlView?.context)) -10 else -5
            )
        builder.addComponent(textViewGuideComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
            }

            // next runs before the flag is saved, so the following guide is built while this key
            // still reads true. Because each step checks only its own key, this order does not
            // change which guides appear.
            override fun onDismiss() {
                next?.invoke()
                saveShowGuide(ROBOT_GUIDE_DONE)
            }
        })
        val nemoGuide = builder.createGuide()
        nemoGuide.show(activity)
        guides.add(nemoGuide)
    }

    /**
     * The second step targets bcmCtrlHelp, with the same activity and flag checks as the first
     * step.
     */
    private fun showBackVideoGuide(
        rootView: ViewGroup?,
        bcmCtrlView: BcmCtrlView?,
        activity: Activity?,
        next: (() -> Unit)?
    ) {
        if (activity == null || activity.isDestroyed) {
            return
        }
        if (!shouldShowGuide(ROBOT_GUIDE_LOOKBACK)) {
            next?.invoke()
            return
        }
        val rect = Rect()
        val backVideoTipsView = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlHelp)
        // A view that is found but not VISIBLE skips to next without saving the flag, so the step
        // is tried again on a later run. If the view is not found, this check passes and the guide
        // is built with a null target.
        if (backVideoTipsView != null && backVideoTipsView.visibility != View.VISIBLE) {
            next?.invoke()
            return
        }
        backVideoTipsView?.getGlobalVisibleRect(rect)
        val builder = GuideBuilder()
        builder.setTargetView(backVideoTipsView)
        builder.setAlpha(127)
        builder.setHighTargetGraphStyle(1)

        val textViewGuideComponent =
            TextViewGuideComponent(
                R.drawable.guide_bg_tips,
                string(R.string.guide_bcm_tips),
                0,
                if (ScreenUtils.isPad(bcmCtrlView?.context)) -10 else -5
            )
        builder.addComponent(textViewGuideComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
            }

            override fun onDismiss() {
                next?.invoke()
                saveShowGuide(ROBOT_GUIDE_LOOKBACK)
            }
        })
        val nemoGuide = builder.createGuide()
        nemoGuide.show(activity)
        guides.add(nemoGuide)
    }

    /**
     * The third step targets bcmCtrlTips and uses TaskTipGuideComponent with both trailing
     * arguments set to 0, rather than a pad-dependent value.
     */
    private fun showTaskTipsGuide(
        rootView: ViewGroup?,
        bcmCtrlView: BcmCtrlView?,
        activity: Activity?,
        next: (() -> Unit)?
    ) {
        if (activity == null || activity.isDestroyed) {
            return
        }
        if (!shouldShowGuide(ROBOT_GUIDE_TASK_TIPS)) {
            next?.invoke()
            return
        }
        val rect = Rect()
        val taskTipsView = bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlTips)
        if (taskTipsView != null && taskTipsView.visibility != View.VISIBLE) {
            next?.invoke()
            return
        }
        taskTipsView?.getGlobalVisibleRect(rect)
        val builder = GuideBuilder()
        builder.setTargetView(taskTipsView)
        builder.setAlpha(127)
        builder.setHighTargetGraphStyle(1)

        val textViewGuideComponent =
            TaskTipGuideComponent(
                R.drawable.guide_bg_task_tip,
                string(R.string.guide_bcm_task_tips),
                0,
                0
            )
        builder.addComponent(textViewGuideComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
            }

            override fun onDismiss() {
                next?.invoke()
                saveShowGuide(ROBOT_GUIDE_TASK_TIPS)
            }
        })
        val nemoGuide = builder.createGuide()
        nemoGuide.show(activity)
        guides.add(nemoGuide)
    }

    /**
     * The fourth step highlights the caller-supplied bluetoothView. Unlike the first three steps,
     * a null view or an unusable activity calls next, so the chain continues.
     */
    private fun showBluetoothGuide(
        bluetoothView: View?,
        activity: Activity?,
        next: (() -> Unit)?
    ) {
        if (bluetoothView == null || activity == null || activity.isDestroyed) {
            next?.invoke()
            return
        }
        if (!shouldShowGuide(ROBOT_GUIDE_BLUETOOTH)) {
            next?.invoke()
            return
        }
        val rect = Rect()
        bluetoothView.getGlobalVisibleRect(rect)
        val builder = GuideBuilder()
        builder.setTargetView(bluetoothView)
        builder.setAlpha(127)
        builder.setHighTargetGraphStyle(1)

        // The text is an inline literal rather than a string resource, unlike the other steps.
        val desc = "点击这里,可以连接蓝牙哦"
        val textViewGuideComponent =
            TextViewGuideComponent(
                R.drawable.guide_bg_tips,
                desc,
                0,
                if (ScreenUtils.isPad(bluetoothView.context)) -10 else -10
            )
        builder.addComponent(textViewGuideComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
            }

            override fun onDismiss() {
                next?.invoke()
                saveShowGuide(ROBOT_GUIDE_BLUETOOTH)
            }
        })
        val nemoGuide = builder.createGuide()
        nemoGuide.show(activity)
        guides.add(nemoGuide)
    }

    /**
     * The final step. Its next is the completion block built in startGuide, reached whether this
     * step is skipped or dismissed.
     */
    private fun showRunGuide(runView: View?, activity: Activity?, next: (() -> Unit)?) {
        if (runView == null || activity == null || activity.isDestroyed) {
            next?.invoke()
            return
        }
        if (!shouldShowGuide(ROBOT_GUIDE_RUN)) {
            next?.invoke()
            return
        }
        val rect = Rect()
        runView.getGlobalVisibleRect(rect)
        val builder = GuideBuilder()
        builder.setTargetView(runView)
        builder.setAlpha(127)
        builder.setHighTargetGraphStyle(1)
        val desc = string(R.string.guide_bcm_run_tips)
        val textViewGuideComponent =
            TextViewGuideComponent(
                R.drawable.guide_bg_run,
                desc,
                0,
                if (ScreenUtils.isPad(runView.context)) -10 else -10
            )
        builder.addComponent(textViewGuideComponent)
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
            }

            override fun onDismiss() {
                next?.invoke()
                saveShowGuide(ROBOT_GUIDE_RUN)
            }
        })
        val nemoGuide = builder.createGuide()
        nemoGuide.show(activity)
        guides.add(nemoGuide)
    }

    /**
     * Reads the key from the NAME_COURSE store with a default of true, so a key that was never
     * written counts as a pending guide.
     */
    private fun shouldShowGuide(key: String): Boolean {
        return SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(key, true)
    }

    /**
     * Writes false for the key; from then on, shouldShowGuide returns false for it and that step
     * is skipped.
     */
    private fun saveShowGuide(key: String) {
        SPUtil.getInstance(SPUtil.NAME_COURSE).put(key, false)
    }
}
