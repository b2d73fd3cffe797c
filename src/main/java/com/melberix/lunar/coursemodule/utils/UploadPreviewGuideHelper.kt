/*
 * Shows a first-use guide that highlights buttons on an upload or preview screen, one button at a
 * time. Builder.show picks handlers from stored boolean flags and hands them to GuideChain, which
 * runs them in list order. Each handler asks the rect callback where its button is and places an
 * empty mask view over that spot. It highlights the mask with GuideBuilder and adds a tip view
 * whose button dismisses the guide. Dismissal removes both views and starts the next handler, and
 * a handler clears its own flag once shown so it appears only once.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.melberix.cv.imview.R
import com.binioter.guideview.Component
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.UploadFileGuideView
import com.melberix.utils.util.CuLog
import com.melberix.utils.util.CuScreenUtils
import com.prinetia.xzz.utils.SPUtil

class UploadPreviewGuideHelper {

    /**
     * Only a type of 1 adds the record guide; every other type starts with the album guide.
     */
    class Builder(
        private val activity: Activity?,
        private val type: Int
    ) {

        /**
         * Handlers run in the order they are added: record, then album, then switch.
         */
        private val handlers by lazy { arrayListOf<GuideHandler>() }

        private var overlayView: ViewGroup? = null
        /**
         * Receives the button type (1 album, 2 record, 3 switch) and returns that button's rect,
         * or null to skip that guide.
         */
        private var onViewRectCallback: ((Int) -> Rect?)? = null
        private var onAllFinished: (() -> Unit)? = null

        /**
         * Must be called before show; with no callback every rect is null, so every handler is
         * skipped.
         */
        fun setGetViewRect(onViewRectCallback: (Int) -> Rect?): Builder {
            this.onViewRectCallback = onViewRectCallback
            return this
        }

        fun show() {
            // With no activity nothing is shown and no handler is queued.
            if (activity == null) {
                CuLog.dTag("UploadPreviewGuideHelper", "Activity is null and cannot display the guide page")
                return
            }
            if (type == 1) {
                SPUtil.getInstance(SPUtil.NAME_COURSE)?.takeIf { it.getBoolean("upload_first_guide_record", true) }
                    ?.also {
                        handlers.add(RecordGuideHandler())
                    }
            }
            // Each flag defaults to true, so a guide appears until its handler's shown() stores
            // false; a null SPUtil instance also skips it.
            SPUtil.getInstance(SPUtil.NAME_COURSE)?.takeIf { it.getBoolean("upload_first_guide_album", true) }?.also {
                handlers.add(AlbumGuideHandler())
            }

            SPUtil.getInstance(SPUtil.NAME_COURSE)?.takeIf { it.getBoolean("upload_first_guide_switch", true) }?.also {
                handlers.add(SwitchGuideHandler())
            }
            GuideChain(activity, overlayView, handlers, 0, onAllFinished, onViewRectCallback).proceed()
        }

        companion object
    }

    /**
     * Each chain is immutable; nextChain shares the handler list and callbacks and only raises the
     * index.
     */
    private class GuideChain(
        val activity: Activity,
        val overlay: ViewGroup?,
        private val handlers: ArrayList<GuideHandler>,
        private val index: Int,
        private val onAllFinished: (() -> Unit)?,
        val onViewRectCallback: ((Int) -> Rect?)?
    ) {
        /**
         * With three handlers, index 3 gets null from getOrNull and runs onAllFinished instead of
         * a handler.
         */
        fun proceed() {
            val handler = handlers.getOrNull(index)
            if (handler != null) {
                handler.intercept(this)
            } else {
                onAllFinished?.invoke()
            }
        }

        fun nextChain() = GuideChain(activity, overlay, handlers, index + 1, onAllFinished, onViewRectCallback)
    }

    /**
     * Wraps the arrow image, sized guideWidth by guideHeight, in a FrameLayout and hands the
     * offsets to the guide library.
     */
    private class GuideComponent(
        private val guideWidth : Int,
        private val guideHeight : Int,
        private val guideXOffset: Int,
        private val guideYOffset: Int,
        private val resId: Int
    ) : Component {
        override fun getView(inflater: LayoutInflater?): View? {
            // Without an inflater there is no context, so no view is built.
            inflater ?: return null
            val imageView = ImageView(inflater.context).apply {
                setImageResource(resId)
            }
            return FrameLayout(inflater.context).also {
                it.addView(imageView, ViewGroup.LayoutParams(guideWidth, guideHeight))
            }
        }

        override fun getAnchor(): Int = 2
        override fun getFitPosition(): Int = 32
        override fun getXOffset(): Int = guideXOffset

        override fun getYOffset(): Int = guideYOffset
    }

    private abstract class GuideHandler {

        /**
         * 这里可以拿到一些数据，需要做一些逻辑，可以重写这个方法
         */
        open fun shown(){}

        /**
         * The tip view must call function when its button is pressed, because only that dismisses
         * the guide.
         */
        abstract fun getGuideTipView(context :Context,function: () -> Unit) : View

        /**
         * Key passed to the rect callback to find this handler's button.
         */
        abstract fun getButtonType() : Int

        fun intercept(chain: GuideChain) {
            val activity = chain.activity
            // A destroyed activity ends the chain here, so later guides and onAllFinished never
            // run.
            if(activity.isDestroyed){
                return
            }
            val rect = chain.onViewRectCallback?.invoke(getButtonType())
            // A missing rect skips this guide without clearing its flag, so it is offered again on
            // a later show.
            if (rect == null) {
                chain.nextChain().proceed()
                return
            }
            val overlay = chain.overlay ?: activity.window.decorView as ViewGroup
            var guide: Guide? = null
            var guideTipView: View? = null
            // post waits until the mask view is laid out so the guide can measure its target.
            generateMaskView(activity, rect)?.also { view ->
                view.post {
                    guide = GuideBuilder().setTargetView(view)
                        ?.setAlpha(127)
                        ?.setHighTargetCorner(rect.height() / 2)
                        ?.addComponent(
                            GuideComponent(
                                dimen(R.dimen.dp_15),
                                dimen(R.dimen.dp_20),
                                0,
                                - 8,
                                com.melberix.lunarb2c.R.mipmap.main_ic_preview_guide_arrow
                            ),
                        )
                        ?.setAutoDismiss(false)
                        ?.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                            override fun onShown() {
                                guideTipView?.also {
                                    val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    params.gravity = Gravity.BOTTOM
                                    // This puts the tip's bottom 35dp above the target's top; with
                                    // a 2000 px screen, a top of 1500 and 105 px for dp_35, the
                                    // margin is 605.
                                    params.bottomMargin = CuScreenUtils.getScreenHeight() - view.top + dimen(R.dimen.dp_35)
                                    overlay.addView(it, params)
                                }
                                // Runs after the tip is added, so a flag is cleared only when its
                                // guide was really displayed.
                                shown()
                            }

                            override fun onDismiss() {
                                removeView(activity, guideTipView)
                                removeView(activity, view)
                                // Starting the next handler only on dismiss keeps the guides one
                                // at a time.
                                chain.nextChain().proceed()
                            }
                        })
                        ?.createGuide()
                    // Built after the guide so the lambda can dismiss it, and before show so
                    // onShown can find it.
                    guideTipView = getGuideTipView(activity) {
                        guide?.dismiss()
                    }
                    guide?.show(activity, chain.overlay)
                }
            }
        }

        /**
         * Places a blank view sized like rect at rect.left and rect.top in the decor view, giving
         * the guide library a real target.
         */
        private fun generateMaskView(
            activity: Activity, rect: Rect
        ): View? {
            if(activity.isDestroyed){
                return null
            }
            return View(activity).also {
                it.id = View.generateViewId()
                val params = FrameLayout.LayoutParams(rect.width(), rect.height())
                params.marginStart = rect.left
                params.topMargin = rect.top
                (activity.window?.decorView as? ViewGroup)?.addView(it, params)
            }
        }

        /**
         * A null view is ignored.
         */
        fun removeView(activity: Activity, view: View?) {
            if (view != null) {
                (activity.window?.decorView as? ViewGroup)?.also { root ->
                    root.removeView(view)
                }
            }
        }
    }

    private class AlbumGuideHandler : GuideHandler() {
        override fun getGuideTipView(
            context: Context,
            function: () -> Unit
        ): View {
            return UploadFileGuideView(context).apply {
                setData("点击这里可以从相册选取图片/照片", "下一步", function)
            }
        }

        override fun getButtonType(): Int {
            return 1
        }

        /**
         * Clears the album flag so this guide is not queued again.
         */
        override fun shown() {
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("upload_first_guide_album", false)
        }
    }

    private class RecordGuideHandler : GuideHandler() {
        override fun getGuideTipView(context: Context, function: () -> Unit): View {
            return UploadFileGuideView(context).apply {
                setData("滑动/点击可以切换到录像功能哦", "下一步", function)
            }
        }

        override fun getButtonType(): Int {
            return 2
        }

        /**
         * Clears the record flag; this guide is queued only when the builder type is 1.
         */
        override fun shown() {
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("upload_first_guide_record", false)
        }
    }

    private class SwitchGuideHandler : GuideHandler() {
        override fun getGuideTipView(context: Context, function: () -> Unit): View {
            return UploadFileGuideView(context).apply {
                // Always last in the order, so its button label differs from the other two.
                setData("点击这里可以在拍摄之前切换摄像头", "知道了", function)
            }
        }

        override fun getButtonType(): Int {
            return 3
        }


        override fun shown() {
            SPUtil.getInstance(SPUtil.NAME_COURSE).put("upload_first_guide_switch", false)
        }
    }
}
