/*
 * Shows queued course guides one after another over the current activity. After addGuide calls,
 * startGuide launches a coroutine in the activity's lifecycle scope that suspends on each guide
 * until its overlay is dismissed, then calls onAllGuidesComplete. Each guide gets a transparent
 * view over its anchor rect as the GuideBuilder target. Cancelling the job closes the current
 * overlay, and dismissedTemporarily decides whether that close counts as the guide being
 * dismissed.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope

import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunarb2c.R

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class CourseGuider(
    private val activity: Activity?,
    private val overlayView: ViewGroup?,
    private val onAllGuidesComplete: () -> Unit
) {
    private val guides = arrayListOf<ICourseGuide>()
    private var job: Job? = null

    fun addGuide(guide: ICourseGuide) {
        guides.add(guide)
    }

    fun startGuide() {
        dismissedTemporarily = false
        job = launch {
            //只展示可以展示的引导蒙层
            guides.filter { it.shouldShowGuide() }.forEach { showGuide(it) }
            // Reached only when every guide has finished; cancellation through dismissAll or
            // dismissAllTemporary stops the coroutine before this line.
            onAllGuidesComplete.invoke()
        }
        // launch yields null when the activity is not a ComponentActivity, so no guide runs and
        // the callback fires at once.
        if (job == null) {
            onAllGuidesComplete.invoke()
        }
    }

    private suspend fun showGuide(guide: ICourseGuide) {
        // Checked again right before display, so a guide whose condition turned false while
        // earlier ones were on screen is skipped.
        if (!guide.shouldShowGuide())
            return

        val activity = activity ?: return
        val rect: Rect = guide.getAnchorRect() ?: return
        val maskView = activity.generateMaskView(rect)
        // Suspends until onDismiss resumes it, which keeps guides strictly one at a time;
        // cancelling the job dismisses the guide built here.
        suspendCancellableCoroutine<Unit> { cont ->
            maskView?.post {
                GuideBuilder()
                    .setTargetView(maskView)
                    ?.setAlpha(127)
                    ?.setHighTargetCorner(guide.getCorner())?.addComponent(guide.getComponent())
                    ?.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                        override fun onShown() {
                            guide.onGuideShown()
                        }

                        override fun onDismiss() {
                            // A temporary dismiss (full-screen stage) leaves the guide to show again.
                            if (!dismissedTemporarily) guide.onGuideDismiss()
                            activity.removeMaskView(maskView)
                            cont.resume(Unit)
                        }
                    })?.apply {
                        if (ScreenUtils.isPad((activity))) {
                            // On tablets the negative padding narrows the highlighted area by 4dp
                            // on each side.
                            setHighTargetPaddingLeft(-dimen(R.dimen.dp_4))
                            setHighTargetPaddingRight(-dimen(R.dimen.dp_4))
                        }
                    }?.createGuide().let { realGuide ->
                        realGuide?.show(activity, overlayView)
                        cont.invokeOnCancellation {
                            realGuide?.dismiss()
                        }
                    }
            }
        }
    }

    private var dismissedTemporarily = false

    fun isRunning(): Boolean = job?.isActive == true

    /** Closes the guide on screen and drops the rest without marking them shown. */
    fun dismissAllTemporary() {
        dismissedTemporarily = true
        job?.cancel()
    }

    /** Closes the guide on screen and drops the rest. */
    fun dismissAll() {
        dismissedTemporarily = false
        job?.cancel()
    }

    private fun launch(block: suspend CoroutineScope.() -> Unit) = (activity as? ComponentActivity)?.lifecycleScope?.launch(block = block)
}
