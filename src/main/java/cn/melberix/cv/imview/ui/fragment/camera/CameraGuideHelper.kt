/*
 * Shows a series of one-time guide overlays on a camera screen, one after another. Builder.show
 * reads per-user flags from CuKV, queues a handler for each guide not yet seen, and starts a
 * GuideChain at index 0. Each handler asks the caller's rect callback where its target control is.
 * It then places a transparent placeholder over that rect and shows a GuideBuilder mask around it.
 * When the mask is dismissed, or when no rect comes back, control passes to a new chain at the
 * next index, and the chain past the end calls onAllFinished.
 */
package cn.melberix.cv.imview.ui.fragment.camera

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.melberix.core.CuKV
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.R
import cn.melberix.cvcamerax.click
import com.binioter.guideview.Component
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.utils.util.CuScreenUtils
import com.melberix.utils.util.isPadDevice

/**
 * Delegates to the imported one-argument isPadDevice so the handlers can call it as a Context
 * extension.
 */
private fun Context.isPadDevice(): Boolean = isPadDevice(this)

class CameraGuideHelper {
    class Builder(private val activity: Activity) {
        private var overlayView: ViewGroup? = null
        /**
         * Receives a handler's button type and returns the target's rect; a null result skips that
         * handler's guide.
         */
        private var onViewRectCallback: ((buttonType: Int) -> Rect?)? = null
        private var onAllFinished: (() -> Unit)? = null
        /**
         * Filled only by show(), video guide first and switch guide second, and shared by every
         * GuideChain built from it.
         */
        private val handlers: ArrayList<GuideHandler> by lazy { arrayListOf() }

        fun setOverlayView(overlayView: ViewGroup): Builder {
            this.overlayView = overlayView
            return this
        }

        fun setGetViewRect(onViewRectCallback: (buttonType: Int) -> Rect?): Builder {
            this.onViewRectCallback = onViewRectCallback
            return this
        }

        fun onAllFinished(onAllFinished: () -> Unit): Builder {
            this.onAllFinished = onAllFinished
            return this
        }

        /**
         * Flags are written only in onGuideShown, so a guide skipped for a null rect is queued
         * again on a later show. If both flags are already set, the list stays empty and
         * onAllFinished fires at once.
         */
        fun show() {
            val userid = CvIMManager.userid
            // The prefix plus the user id keeps each guide's seen flag separate per user.
            val videoGuideKey = "${KV_KEY_IM_CAMERA_GUIDE_VIDEO}${userid}"
            val switchGuideKey = "${KV_KEY_IM_CAMERA_GUIDE_SWITCH}${userid}"
            if (!CuKV.get().getBoolean(videoGuideKey, false)) {
                handlers.add(RecordGuideHandler())
            }
            if (!CuKV.get().getBoolean(switchGuideKey, false)) {
                handlers.add(SwitchGuideHandler())
            }
            GuideChain(activity, overlayView, handlers, 0, onAllFinished, onViewRectCallback).proceed()
        }

        companion object {
            const val KV_KEY_IM_CAMERA_GUIDE_VIDEO = "im_camera_guide_video_"
            const val KV_KEY_IM_CAMERA_GUIDE_SWITCH = "im_camera_guide_switch_"
        }
    }

    // Each chain is immutable and stands for one position in the handler list; advancing builds a
    // new chain instead of changing index.
    private class GuideChain(
        val activity: Activity,
        val overlay: ViewGroup?,
        val handlers: ArrayList<GuideHandler>,
        val index: Int = 0,
        val onAllFinished: (() -> Unit)? = null,
        val onViewRectCallback: ((buttonType: Int) -> Rect?)? = null,
    ) {
        fun proceed() {
            // getOrNull turns an index past the end into null, which finishes the sequence.
            val handler = handlers.getOrNull(index)
            if (handler != null) {
                handler.intercept(this)
            } else {
                onAllFinished?.invoke()
            }
        }

        fun nextChain(): GuideChain {
            return GuideChain(activity, overlay, handlers, index + 1, onAllFinished, onViewRectCallback)
        }
    }

    /**
     * 负责相机中的 guide 引导，插入了责任链，有多少个引导的话，就构建多少个 chain
     * 没有 chain 了，会调用 onAllFinished
     */
    private abstract class GuideHandler {
        /**
         * Kept from onShown until onDismiss so the extra view can be taken off again.
         */
        private var extraView: View? = null
        fun intercept(chain: GuideChain) {
            // Activity 已销毁，不显示 guide 了
            if (chain.activity.isDestroyed || chain.activity.isFinishing) {
                // Returning here ends the sequence: no later handler runs and onAllFinished is not
                // invoked.
                return
            }

            val buttonType = getButtonType()
            val rect = chain.onViewRectCallback?.invoke(buttonType)

            // 找不到要引导的控件
            if (rect == null) {
                chain.nextChain().proceed()
                return
            }

            // Returns null if the activity is gone, so the post below never runs and the chain
            // stops.
            val view = generateMaskView(chain.activity, rect)

            // Posting waits until the newly added placeholder has had a chance to be laid out
            // before the guide reads it as its target.
            view?.post {
                // 构建引导蒙层
                var guide: Guide? = null
                // guide is declared first so the click lambda can capture it; the lambda runs only
                // after createGuide has assigned it. The corner radius is half the rect height, so
                // a 120px-high target gets a 60px radius.
                guide = GuideBuilder()
                    .setTargetView(view)
                    .setOverlayTarget(overlayTarget())
                    .setAlpha(127)
                    .setHighTargetCorner(rect.height() / 2)
                    .addComponent(getGuideComponent(chain.activity, rect) {
                        // Auto-dismiss is off, so the component's button dismisses the guide,
                        // which leads to onDismiss.
                        guide?.dismiss()
                    })
                    .setAutoDismiss(false)
                    .setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                        override fun onShown() {
                            // 有些 Handler 需要添加单独的视图
                            extraView = addGuideExtraView(chain, rect)
                            // The seen flag is written when the guide is actually shown, not when
                            // it is queued.
                            onGuideShown()
                        }

                        override fun onDismiss() {
                            // Removing the placeholder and extra view before advancing keeps
                            // leftovers from stacking under the next guide.
                            removeView(chain.activity, view)
                            extraView?.let { (it.parent as? ViewGroup)?.removeView(it) }
                            extraView = null
                            // 处理完一个 handler 后，移交给下一个
                            chain.nextChain().proceed()
                        }
                    })
                    .createGuide()
                guide?.show(chain.activity, chain.overlay)
            }
        }

        /**
         * By default a handler adds no extra view.
         */
        open fun addGuideExtraView(chain: GuideChain, rect: Rect): View? {
            return null
        }

        abstract fun getButtonType(): Int
        /**
         * onGuideBtnClick is the callback that the component wires to its tvGuideBtn.
         */
        abstract fun getGuideComponent(context: Context, rect: Rect, onGuideBtnClick: (() -> Unit)? = null): GuideComponent
        open fun onGuideShown() {}
        open fun overlayTarget(): Boolean {
            return false
        }

        private fun generateMaskView(activity: Activity, rect: Rect): View? {
            if (activity.isDestroyed || activity.isFinishing) {
                return null
            }
            // 构建一个临时视图
            val view = View(activity)
            view.id = View.generateViewId()
            val params = FrameLayout.LayoutParams(
                rect.width(),
                rect.height(),
            )
            // Margins place the placeholder at rect.left and rect.top inside the decor view, so
            // the callback's rect is read in decor-view coordinates.
            params.marginStart = rect.left
            params.topMargin = rect.top
            (activity.window?.decorView as? ViewGroup)?.addView(view, params)
            return view
        }

        private fun removeView(activity: Activity, view: View?) {
            if (view != null) {
                (activity.window?.decorView as? ViewGroup)?.removeView(view)
            }
        }
    }

    private class RecordGuideHandler : GuideHandler() {
        override fun getButtonType(): Int {
            return 2
        }

        override fun getGuideComponent(context: Context, rect: Rect, onGuideBtnClick: (() -> Unit)?): GuideComponent {
            // The result is the dimension minus half the target height, converted to dp. For
            // example, 132px with a 120px-high rect gives 72px before px2dp.
            val offsetY = CuScreenUtils.px2dp(
                context.resources.getDimensionPixelOffset(if (context.isPadDevice()) R.dimen.pad_dp_44 else R.dimen.dp_44) - (rect.bottom - rect.top) / 2
            )
            val layoutId = if (context.isPadDevice())
                R.layout.im_view_camera_guide_video_pad
            else
                R.layout.im_view_camera_guide_video
            // No horizontal offset; only the vertical offset computed above moves the component.
            return GuideComponent(0, offsetY, fitPosition = 48, layoutId, onGuideBtnClick)
        }

        override fun onGuideShown() {
            CuKV.get().putBoolean("${CameraGuideHelper.Builder.KV_KEY_IM_CAMERA_GUIDE_VIDEO}${CvIMManager.userid}", true)
        }
    }

    private class SwitchGuideHandler : GuideHandler() {
        override fun getButtonType(): Int {
            return 3
        }

        override fun getGuideComponent(context: Context, rect: Rect, onGuideBtnClick: (() -> Unit)?): GuideComponent {
            // 18f/36 is half the width, so a 72px-wide target gives -36px before px2dp.
            val offsetX = CuScreenUtils.px2dp(-rect.width() * 18f / 36)
            val layoutId = if (context.isPadDevice())
                R.layout.im_view_camera_guide_switch_pad
            else
                R.layout.im_view_camera_guide_switch
            return GuideComponent(offsetX, 0, fitPosition = 32, layoutId, onGuideBtnClick)
        }

        override fun onGuideShown() {
            CuKV.get().putBoolean("${CameraGuideHelper.Builder.KV_KEY_IM_CAMERA_GUIDE_SWITCH}${CvIMManager.userid}", true)
        }

        /**
         * Passed to setOverlayTarget when this handler's guide is built.
         */
        override fun overlayTarget(): Boolean {
            return true
        }

        override fun addGuideExtraView(chain: GuideChain, rect: Rect): View? {
            // The base version returns null; the call has no effect on the result.
            super.addGuideExtraView(chain, rect)
            if (chain.activity.isDestroyed || chain.activity.isFinishing) {
                return null
            }
            // 添加引导的小猫咪
            val catView = ImageView(chain.activity)
            catView.setImageResource(R.drawable.im_ic_camera_guide_switch_cat)
            // Size and margins scale with the target width, and each value is multiplied before
            // the integer division. With a 72px width the cat is 170 by 222px, drawn 62px left of
            // and 120px above the rect's corner.
            val params = FrameLayout.LayoutParams(
                rect.width() * 85 / 36,
                rect.width() * 111 / 36,
                Gravity.START or Gravity.TOP
            )
            params.marginStart = rect.left - rect.width() * 31 / 36
            params.topMargin = rect.top - rect.width() * 60 / 36
            // The cat goes into the same container the guide was shown on, or into the decor view
            // when no overlay was set.
            val overlayRef = chain.overlay ?: chain.activity.window.decorView as ViewGroup
            overlayRef.addView(catView, params)
            return catView
        }
    }

    // Adapts a layout resource into the guide library's Component, passing the offsets and fit
    // position through unchanged.
    private class GuideComponent(private val guideXOffset: Int, private val guideYOffset: Int, private val fitPosition: Int, private val layoutResId: Int, private val clickCallback: (() -> Unit)? = null) : Component {
        override fun getView(inflater: LayoutInflater?): View? {
            if (inflater == null) {
                return null
            }
            // Inflated without a parent, so the guide library decides where the view is attached.
            val view = inflater.inflate(layoutResId, null)
            // If the layout has no tvGuideBtn, no click is hooked up and the callback is never
            // invoked.
            view.findViewById<View>(R.id.tvGuideBtn)?.click { clickCallback?.invoke() }
            return view
        }

        override fun getAnchor(): Int {
            return 1
        }

        override fun getFitPosition(): Int {
            return fitPosition
        }

        override fun getXOffset(): Int {
            return guideXOffset
        }

        override fun getYOffset(): Int {
            return guideYOffset
        }
    }
}
