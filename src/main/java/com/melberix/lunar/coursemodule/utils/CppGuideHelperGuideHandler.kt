/*
 * Base for one guide step. It looks up the on-screen bounds of a button and places an empty View
 * over that area in the window's decor view. It then shows a library guide that targets that view,
 * using the subclass's tooltip and corner radius. Subclasses supply the button type, tooltip and
 * corner, and may persist state in dismiss. When the guide is dismissed, the mask view is removed,
 * dismiss is called, and the next handler is started.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.binioter.guideview.Component
import com.binioter.guideview.GuideBuilder
import com.melberix.lunar.coursemodule.utils.cpp.CppToolsHelper

internal abstract class CppGuideHelperGuideHandler {

    fun intercept(chain: CppGuideHelperGuideChain) {
        // A destroyed Activity ends the chain here, so later handlers and onAllFinished do not
        // run.
        if (chain.activity.isDestroyed) {
            return
        }
        // 先获取按钮的位置
        val cmButtonType = getButtonType()
        CppToolsHelper.getButtonLocation(cmButtonType) { rect ->
            if (cmButtonType == CMButtonType.COMPLETE || cmButtonType == CMButtonType.VIEW_BACK || cmButtonType == CMButtonType.TIPS) {
                // 需要扩大一下范围，这三个需要，其它的不需要
                val dp3 = dp2px(chain.activity, 3f)
                // Grows the rect by 3dp on each side. At density 2 that is 6px, so (100, 200, 180,
                // 240) becomes (94, 194, 186, 246).
                rect.left -= dp3
                rect.top -= dp3
                rect.right += dp3
                rect.bottom += dp3
            }

            val maskView = generateMaskView(chain.activity, rect)

            // Building the guide is posted to the mask view so that it runs after the view has
            // been added. If the Activity was destroyed, the mask is null, nothing is shown, and
            // the chain stops.
            maskView?.post {
                val guide = GuideBuilder()
                    .setTargetView(maskView)
                    ?.setAlpha(127)
                    ?.setHighTargetCorner(getCorner())
                    ?.addComponent(getComponent(chain.activity))
                    ?.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                        override fun onShown() {}
                        override fun onDismiss() {
                            removeMaskView(chain.activity, maskView)
                            dismiss()
                            chain.nextChain().proceed()
                        }
                    })
                    ?.createGuide() ?: return@post
                guide.show(chain.activity)
            }
        }
    }

    abstract fun getButtonType(): CMButtonType

    abstract fun getComponent(context: Context): Component

    abstract fun getCorner(): Int

    open fun dismiss() {}

    fun generateMaskView(activity: Activity, rect: Rect): View? {
        if (activity.isDestroyed) {
            return null
        }
        // 在指定位置添加一个透明遮罩
        val maskView = View(activity)
        maskView.id = View.generateViewId()
        val layoutParams = FrameLayout.LayoutParams(rect.width(), rect.height())
        layoutParams.marginStart = rect.left
        layoutParams.topMargin = rect.top
        // 将 maskView 添加到布局中
        val decorView = activity.window?.decorView as? ViewGroup
        decorView?.addView(maskView, layoutParams)
        return maskView
    }

    fun removeMaskView(activity: Activity, maskView: View?) {
        maskView?.let {
            // 将 maskView 从布局中移除
            val decorView = activity.window?.decorView as? ViewGroup
            decorView?.removeView(maskView)
        }
    }

}
