/*
 * Shows a sequence of first-run guide overlays on a course screen, each highlighting one button.
 * Builder.show reads per-guide flags from the course SPUtil store, filtered by the has* switches,
 * and queues one GuideHandler per guide still pending. GuideChain walks that list by index. At
 * each step a handler asks CMToolsHelper for its button's rect, places a blank mask view over it
 * in the window's decor view, and hands that view to GuideBuilder along with a KnGuideComponent
 * bubble. Dismissing a guide removes the mask, runs the handler's dismiss hook (four of the six
 * handlers clear a stored flag there) and starts the next step; after the last step, onAllFinished
 * runs.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.melberix.cv.imview.R
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.melberix.utils.util.CuLog
import com.prinetia.xzz.utils.SPUtil

class KnGuideHelper {

    /**
     * Collects which guides are wanted and the finish callback. The activity may be null, in which
     * case show only logs.
     */
    class Builder(private val activity: Activity?) {

        companion object

        private var overlayView: ViewGroup? = null
        /**
         * These three switches default to false, so the complete, view-back and task-tip guides
         * are queued only when the caller opts in. The run and stage group has no such switch.
         */
        private var hasComplete: Boolean = false
        private var hasViewBack: Boolean = false
        private var hasTaskTip: Boolean = false
        /**
         * Invoked once the chain steps past the last handler. It is not invoked if the chain stops
         * early because the activity was destroyed.
         */
        private var onAllFinished: (() -> Unit)? = null

        /**
         * The order of additions in show is the order in which the guides appear.
         */
        private val handlers: ArrayList<GuideHandler> by lazy {
            arrayListOf()
        }

        fun setOverlayView(overlayView: ViewGroup) = apply {
            this.overlayView = overlayView
        }

        fun hasComplete(hasComplete: Boolean) = apply {
            this.hasComplete = hasComplete
        }

        fun hasViewBack(hasViewBack: Boolean) = apply {
            this.hasViewBack = hasViewBack
        }

        fun hasTaskTip(hasTaskTip: Boolean) = apply {
            this.hasTaskTip = hasTaskTip
        }

        fun onAllFinished(onAllFinished: () -> Unit) = apply {
            this.onAllFinished = onAllFinished
        }

        fun show() {
            if (activity != null) {
                // takeIf yields null when the switch is off, so the comparison with true fails and
                // the guide is skipped. A missing key defaults to true, so a guide keeps showing
                // until its dismiss writes false.
                if (SPUtil.getInstance(SPUtil.NAME_COURSE)
                        ?.takeIf { hasComplete }
                        ?.getBoolean("kn_first_guide_complete", true) == true
                ) {
                    handlers.add(CompleteGuideHandler())
                }
                if (SPUtil.getInstance(SPUtil.NAME_COURSE)
                        ?.takeIf { hasViewBack }
                        ?.getBoolean("kn_first_guide_view_back", true) == true
                ) {
                    handlers.add(ViewBackGuideHandler())
                }
                if (SPUtil.getInstance(SPUtil.NAME_COURSE)
                        ?.takeIf { hasTaskTip }
                        ?.getBoolean("kn_first_guide_task_tip", true) == true
                ) {
                    handlers.add(TaskTipGuideHandler())
                }
                // The run and stage guides share one flag and are queued together: run, then
                // stage-on, then stage-off. Only StageSwitchOffGuideHandler writes this flag, so
                // dismissing only the first two leaves the whole group pending for the next time.
                if (SPUtil.getInstance(SPUtil.NAME_COURSE)
                        .getBoolean("kn_first_guide_run_stage", true)
                ) {
                    handlers.add(RunGuideHandler())
                    handlers.add(StageSwitchOnGuideHandler())
                    handlers.add(StageSwitchOffGuideHandler())
                }
                // Starts at index 0. With an empty list, proceed calls onAllFinished straight
                // away.
                GuideChain(activity, overlayView, handlers, 0, onAllFinished).proceed()
            } else {
                CuLog.dTag("KnGuideHelper", "Activity is null and cannot display the guide page")
            }
        }
    }

    /**
     * Highlights the COMPLETE button and, once dismissed, stores false so it is not queued again.
     */
    private class CompleteGuideHandler : GuideHandler() {

        override fun getButtonType(): CMButtonType {
            return CMButtonType.COMPLETE
        }

        /**
         * Width and height come from dimens; the x offset 10 and y offset -5 pass unchanged to the
         * guide library through getXOffset and getYOffset.
         */
        override fun getComponent(context: Context): Component {
            return KnGuideComponent(
                dimen(R.dimen.dp_236),
                dimen(R.dimen.dp_113),
                10, -5,
                com.melberix.lunarb2c.R.mipmap.main_ic_guide_complete_view_back,
                string(com.melberix.lunarb2c.R.string.guide_bcm_complete),
                dp2px(context, 30.0F),
                dp2px(context, 15.0F)
            )
        }

        override fun getCorner(): Int {
            return dimen(com.melberix.lunarb2c.R.dimen.dp_50)
        }

        override fun dismiss() {
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("kn_first_guide_complete", false)
        }
    }

    /**
     * An immutable cursor over the shared handler list. Each step builds a new chain whose index
     * is one higher instead of changing this one.
     */
    private class GuideChain(
        val activity: Activity,
        private val overlay: ViewGroup?,
        private val handlers: ArrayList<GuideHandler>,
        private val index: Int,
        private val onAllFinished: (() -> Unit)?
    ) {

        fun proceed() {
            // intercept returns Unit, never null, so the elvis branch runs only when index is past
            // the end, for example index 3 of a three-item list.
            handlers.getOrNull(index)?.intercept(this) ?: onAllFinished?.invoke()
        }

        fun nextChain(): GuideChain =
            GuideChain(activity, overlay, handlers, index + 1, onAllFinished)
    }

    private abstract class GuideHandler {

        /**
         * Works asynchronously: the guide is shown from the location callback and a post on the
         * mask view, and the chain advances only from onDismiss.
         */
        fun intercept(chain: GuideChain) {
            // Returning here ends the whole chain, skipping the remaining guides and
            // onAllFinished.
            if (chain.activity.isDestroyed) {
                return
            }
            val buttonType: CMButtonType = getButtonType()
            CMToolsHelper.getButtonLocation(buttonType) { rect ->
                if (buttonType == CMButtonType.COMPLETE ||
                    buttonType == CMButtonType.VIEW_BACK ||
                    buttonType == CMButtonType.TIPS
                ) {
                    // 扩大高亮区域
                    val increaseMargin = dp2px(chain.activity, 3.0F)
                    // The rect is edited in place. For example, a rect of (100, 200, 180, 240)
                    // with an increaseMargin of 9 becomes (91, 191, 189, 249), which is 98 by 58.
                    // RUN and the stage buttons keep their exact bounds.
                    rect.left -= increaseMargin
                    rect.top -= increaseMargin
                    rect.right += increaseMargin
                    rect.bottom += increaseMargin
                }
                // GuideBuilder highlights a view rather than a rect, so a blank view placed over
                // the button's rect serves as the target.
                val view: View? = generateMaskView(chain.activity, rect)
                // Posting defers building the guide until the newly added mask view has gone
                // through layout.
                view?.post {
                    val builder = GuideBuilder().setTargetView(view)?.setAlpha(127)
                        ?.setHighTargetCorner(getCorner())
                        ?.addComponent(getComponent(chain.activity))?.setOnVisibilityChangedListener(
                            object : GuideBuilder.OnVisibilityChangedListener {
                                override fun onShown() {}

                                // The mask is removed and dismiss runs before the next guide
                                // starts, so its stored flag is already written and its mask is
                                // gone by then.
                                override fun onDismiss() {
                                    removeMaskView(chain.activity, view)
                                    dismiss()
                                    chain.nextChain().proceed()
                                }
                            })
                    builder?.createGuide()?.show(chain.activity)
                }
            }
        }

        abstract fun getButtonType(): CMButtonType
        abstract fun getComponent(context: Context): Component

        abstract fun getCorner(): Int

        /**
         * Does nothing by default. Handlers override it to record that their guide was seen.
         */
        open fun dismiss() {

        }

        /**
         * Returns null only when the activity is destroyed. The view takes the rect's width and
         * height and is positioned by start and top margins, so the rect is treated as decor-view
         * coordinates.
         */
        internal fun generateMaskView(activity: Activity, rect: Rect): View? {
            if (activity.isDestroyed) {
                return null
            }
            val view = View(activity)
            view.id = View.generateViewId()
            val layoutParams = FrameLayout.LayoutParams(rect.width(), rect.height())
            layoutParams.marginStart = rect.left
            layoutParams.topMargin = rect.top
            (activity.window?.decorView as? ViewGroup)?.addView(view, layoutParams)
            return view
        }

        /**
         * A null view is ignored.
         */
        internal fun removeMaskView(activity: Activity, view: View?) {
            view?.let {
                (activity.window?.decorView as? ViewGroup)?.removeView(it)
            }
        }
    }

    /**
     * Describes the tip bubble: its size, background image and text, plus x and y offsets that the
     * guide library uses to place it relative to the target.
     */
    private class KnGuideComponent(
        private val guideWidth: Int,
        private val guideHeight: Int,
        private val guideXOffset: Int,
        private val guideYOffset: Int,
        private val bgResId: Int,
        private val contentText: String,
        private val contentXOffset: Int,
        private val contentYOffset: Int
    ) : Component {

        /**
         * A null inflater or context gives a null view. The content offsets become left and top
         * padding so the text sits inside the background image; right and bottom padding are zero.
         */
        override fun getView(inflater: LayoutInflater?): View? {
            return inflater?.context?.run {
                FontTextView(this).apply {
                    layoutParams = FrameLayout.LayoutParams(guideWidth, guideHeight)
                    setBackgroundResource(bgResId)
                    setTextColor(color(com.melberix.lunarb2c.R.color._FFFFFF))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F)
                    text = contentText
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(contentXOffset, contentYOffset, 0, 0)
                }
            }
        }

        override fun getAnchor(): Int {
            return 3
        }

        override fun getFitPosition(): Int {
            return 32
        }

        override fun getXOffset(): Int {
            return guideXOffset
        }

        override fun getYOffset(): Int {
            return guideYOffset
        }
    }

    /**
     * Highlights RUN with a smaller corner radius than the other guides. It has no dismiss
     * override, so it never writes a flag itself.
     */
    private class RunGuideHandler : GuideHandler() {

        override fun getButtonType(): CMButtonType {
            return CMButtonType.RUN
        }

        override fun getComponent(context: Context): Component {
            return KnGuideComponent(
                dimen(R.dimen.dp_212),
                dimen(R.dimen.dp_62),
                10, -9,
                com.melberix.lunarb2c.R.mipmap.main_ic_guide_run,
                string(com.melberix.lunarb2c.R.string.guide_bcm_run_tips),
                dp2px(context, 30.0F),
                dp2px(context, 16.0F)
            )
        }

        override fun getCorner(): Int {
            return dimen(R.dimen.dp_20)
        }
    }

    /**
     * The last guide of the run and stage group. Its dismiss clears the flag shared by all three.
     */
    private class StageSwitchOffGuideHandler : GuideHandler() {

        override fun getButtonType(): CMButtonType {
            return CMButtonType.STAGE_OFF
        }

        override fun getComponent(context: Context): Component {
            return KnGuideComponent(
                dimen(R.dimen.dp_273),
                dimen(R.dimen.dp_101),
                10, -7,
                com.melberix.lunarb2c.R.mipmap.main_ic_guide_stage_change,
                string(com.melberix.lunarb2c.R.string.main_guide_kn_stage_off),
                dp2px(context, 30.0F),
                dp2px(context, 15.0F)
            )
        }

        override fun getCorner(): Int {
            return dimen(com.melberix.lunarb2c.R.dimen.dp_50)
        }

        override fun dismiss() {
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("kn_first_guide_run_stage", false)
        }
    }

    /**
     * Uses the same bubble and offsets as stage-off with different text. It has no dismiss
     * override.
     */
    private class StageSwitchOnGuideHandler : GuideHandler() {

        override fun getButtonType(): CMButtonType {
            return CMButtonType.STAGE_ON
        }

        override fun getComponent(context: Context): Component {
            return KnGuideComponent(
                dimen(R.dimen.dp_273),
                dimen(R.dimen.dp_101),
                10, -7,
                com.melberix.lunarb2c.R.mipmap.main_ic_guide_stage_change,
                string(com.melberix.lunarb2c.R.string.main_guide_kn_stage_on),
                dp2px(context, 30.0F),
                dp2px(context, 15.0F)
            )
        }

        override fun getCorner(): Int {
            return dimen(com.melberix.lunarb2c.R.dimen.dp_50)
        }
    }

    /**
     * Uses the same bubble size, offsets and background as the complete and view-back guides; only
     * the text differs.
     */
    private class TaskTipGuideHandler : GuideHandler() {

        override fun getButtonType(): CMButtonType {
            return CMButtonType.TIPS
        }

        override fun getComponent(context: Context): Component {
            return KnGuideComponent(
                dimen(R.dimen.dp_236),
                dimen(R.dimen.dp_113),
                10, -5,
                com.melberix.lunarb2c.R.mipmap.main_ic_guide_complete_view_back,
                string(com.melberix.lunarb2c.R.string.guide_bcm_task_tips),
                dp2px(context, 30.0F),
                dp2px(context, 15.0F)
            )
        }

        override fun getCorner(): Int {
            return dimen(com.melberix.lunarb2c.R.dimen.dp_50)
        }

        override fun dismiss() {
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("kn_first_guide_task_tip", false)
        }
    }

    /**
     * Highlights the VIEW_BACK button, which also gets the enlarged highlight rect, and stores
     * false once dismissed.
     */
    private class ViewBackGuideHandler : GuideHandler() {

        override fun getButtonType(): CMButtonType {
            return CMButtonType.VIEW_BACK
        }

        override fun getComponent(context: Context): Component {
            return KnGuideComponent(
                dimen(R.dimen.dp_236),
                dimen(R.dimen.dp_113),
                10, -5,
                com.melberix.lunarb2c.R.mipmap.main_ic_guide_complete_view_back,
                string(com.melberix.lunarb2c.R.string.main_guide_kn_view_back),
                dp2px(context, 30.0F),
                dp2px(context, 15.0F)
            )
        }

        override fun getCorner(): Int {
            return dimen(com.melberix.lunarb2c.R.dimen.dp_50)
        }

        override fun dismiss() {
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("kn_first_guide_view_back", false)
        }
    }
}
