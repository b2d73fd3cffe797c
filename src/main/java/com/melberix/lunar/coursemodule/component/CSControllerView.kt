/*
 * Builds the course screen's top controller overlay, whose main job is the quit button. onInit
 * inflates the layout, sizes the button to 56dp, adds a start margin in landscape and status-bar
 * padding in portrait, then wires the click. A click in live mode opens the exit dialog; otherwise
 * it runs the registered callback and then dispatches QUIT_LINK. onInit must run before view is
 * read, because view dereferences rootView without a null check.
 */
package com.melberix.lunar.coursemodule.component


import com.melberix.lunar.coursemodule.fragment
import com.melberix.lunar.coursemodule.parser
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.utils.CSDialogHelper
import com.melberix.lunar.coursemodule.utils.mappingType
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.StatusBarUtil
import com.melberix.lunarb2c.R

/**
 * 上课的控制全局View：提供退出操作
 */
class CSControllerView(private val context: Context) : ICourseComponent {

    private var rootView: View? = null
    private var btnQuit: ImageView? = null

    private var tvStepInfo: TextView? = null
    private var tvIMInfo: TextView? = null

    private var clickQuitCallBack: ((View) -> Unit)? = null

    override var courseLinkAnchor: ICourseLink? = null

    private var isPad: Boolean = ScreenUtils.isPad(MainApplication.context)

    override fun onInit() {
        super.onInit()

        rootView = View.inflate(context, R.layout.cs_view_controller, null)
        // Each lookup is null-safe, so a missing id leaves that field null and every later use of
        // it is skipped.
        btnQuit = rootView?.findViewById(R.id.iv_cs_view_controller_quit)
        tvStepInfo = rootView?.findViewById(R.id.tv_cs_view_controller_step_info)
        tvIMInfo = rootView?.findViewById(R.id.tv_cs_view_controller_im_info)

        btnQuit?.apply {
            layoutParams?.apply {
                width = dimen(cn.melberix.cv.imview.R.dimen.dp_56)
                height = dimen(cn.melberix.cv.imview.R.dimen.dp_56)
                // The qualified context is the component's constructor context; inside
                // btnQuit.apply, a bare context would resolve to the ImageView's own context.
                if (isLandscape(this@CSControllerView.context)) {
                    // The start margin is set only when the params are MarginLayoutParams; other
                    // params keep only the 56dp size.
                    val lp = this as? ViewGroup.MarginLayoutParams
                    lp?.marginStart = dimen(cn.melberix.cv.imview.R.dimen.dp_28)
                }
            }
        }

        // 横屏不做适配处理
        if (!isLandscape(context)) {
            StatusBarUtil.setPaddingSmart(context, btnQuit)
        }

        btnQuit?.click {
            // A missing anchor or parser counts as not live, so the click takes the normal quit
            // path.
            val isLive: Boolean = courseLinkAnchor?.parser?.isLiveMode ?: false
            if (isLive) {
                (context as? Activity)?.apply {
                    // 直播课 点击弹框
                    CSDialogHelper.showExitDialog(ctx = context)
                }
            } else {
                // The callback runs before QUIT_LINK is dispatched, so the caller sees the click
                // before other components receive the quit action.
                clickQuitCallBack?.invoke(it)
                dispatchAction(CourseAction.QUIT_LINK)
            }
        }

        rootView?.findViewById<View>(R.id.btn_test_1)?.setOnClickListener {
        }

        rootView?.findViewById<View>(R.id.btn_test_2)?.setOnClickListener {
        }
    }

    private fun isLandscape(context: Context): Boolean =
            context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override val mLayer: CourseLayers get() = CourseLayers.USER_CONTROLLER_LAYER

    /**
     * This throws if it is read before onInit has inflated rootView.
     */
    override val view: View get() = rootView!!

    override val actions: List<CourseAction> get() {
        return listOf(CourseAction.SHOW_CONTROLLER, CourseAction.HIDE_CONTROLLER)
    }

    fun setStepInfo(targetStepData: NormalDetailStep, step: ICourseStep?) {
        tvStepInfo?.apply {
            // The fragment hash falls back to 0 when step or its fragment is null, for example
            // "fragment=0 步骤:type=… id=…".
            text = "fragment=${step?.fragment?.hashCode() ?: 0} 步骤:type=${targetStepData.type.mappingType()} id=${targetStepData.id}"
        }
    }

    fun toggleQuitBtn(show: Boolean) {
        // The root is always made visible, so passing false hides only the quit button, never the
        // whole overlay.
        if (!(rootView?.visibility == View.VISIBLE)) {
            rootView?.visibility = View.VISIBLE
        }
        btnQuit?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Each call replaces the previous callback, and passing null clears it.
     */
    fun setQuitClickCallBack(lis: ((View) -> Unit)?) {
        this.clickQuitCallBack = lis
    }
}
