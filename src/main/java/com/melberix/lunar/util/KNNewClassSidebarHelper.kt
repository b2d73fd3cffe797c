/*
 * Builds a vertical sidebar inside the parent view group and decides whether the learner may move
 * to the next step. The sidebar holds a next-step button and an IM area that a callback fills.
 * Per-user, per-step flags for "work modified" and "work run" live in CuKV, under keys built from
 * MelbeRixHelper.userId and the current step id. checkShowCompleteAndIM finds or creates the
 * container, then adds the button, whose click runs checkCanNextStep. That check reads the modify
 * flag first and the run flag second, and reports the result through nextStepCallback.
 */
package com.melberix.lunar.util

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import cn.melberix.core.CuKV
import com.melberix.callmodule.constant.VCStatus
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.dp2px
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

class KNNewClassSidebarHelper(
    val getParentView: () -> ViewGroup?,
    val getCurrentStepId: () -> String,
    val getCurrentVoiceState: () -> VCStatus,
    val showIMCallback: (LinearLayout, Int) -> Unit,
    val playTipAudioCallback: (audioId: Int) -> Unit,
    val nextStepCallback: ((canNextStep: Boolean) -> Unit)?,
) {

    fun rootView(): ViewGroup? = getParentView.invoke()

    /**
     * 检查是否显示完成 或者 IM按钮
     */
    fun checkShowCompleteAndIM(
        showComplete: Boolean,
        showIM: Boolean,
    ) {
        // When both flags are false, the container is neither looked up nor created.
        if (showComplete || showIM) {
            getSidebarContainerView { container, width ->
                if (showComplete) {
                    showNextStepBtn(container, width) {
                        checkCanNextStep()
                    }
                }
                if (showIM) {
                    showIMCallback(container, width)
                }
            }
        }
    }

    /**
     * 检查是否可以跳转下一个步骤
     */
    fun checkCanNextStep() {
        // Unmodified work gets the edit tip, and only modified work reaches the run check. A tip
        // plays only while the voice state is IDLE, so it never talks over an ongoing call state.
        checkAndUpdateIsModifyWork {
            if (!it) {
                nextStepCallback?.invoke(false)
                if (getCurrentVoiceState() == VCStatus.IDLE) {
                    playTipAudioCallback.invoke(R.raw.tip_go_edit_work)
                }
            } else {
                if (!checkIsRunWork()) {
                    nextStepCallback?.invoke(false)
                    if (getCurrentVoiceState() == VCStatus.IDLE) {
                        playTipAudioCallback.invoke(R.raw.tip_go_run_work)
                    }
                } else {
                    nextStepCallback?.invoke(true)
                }
            }
        }
    }

    /**
     * Last change time accepted as a modification. A later query that returns the same time is
     * treated as no new edit.
     */
    var lastWorkModifiedTime = 0L

    fun checkAndUpdateIsModifyWork(function: ((isModify: Boolean) -> Unit)? = null) {
        val key = "modify_code_${MelbeRixHelper.userId}_${getCurrentStepId()}"
        // A stored true answers at once, without querying the change time.
        if (CuKV.get().getBoolean(key)) {
            function?.invoke(true)
        } else {
            // The result arrives through callbacks, and a failed query reports false. A fetched
            // time of 0, or one equal to lastWorkModifiedTime, means unmodified. For example, with
            // lastWorkModifiedTime 0 and a fetched time of 500, the time is stored, the flag is
            // persisted as true, and true is reported.
            CMToolsHelper.getLastWorkChangeTime({
                if (it == 0L || it == lastWorkModifiedTime) {
                    function?.invoke(false)
                } else {
                    lastWorkModifiedTime = it
                    saveIsModifyWork(true)
                    function?.invoke(true)
                }
            }, { function?.invoke(false) })
        }
    }


    /**
     * 保存是否对作品进行了修改
     */
    fun saveIsModifyWork(isModify: Boolean) {
        // Clearing the flag also forgets the last seen time, so the same change time will count as
        // a modification again afterwards.
        if (!isModify) {
            lastWorkModifiedTime = 0L
        }
        val key = "modify_code_${MelbeRixHelper.userId}_${getCurrentStepId()}"
        CuKV.get().putBoolean(key, isModify)
    }

    /**
     * 检查作品是否运行过
     */
    fun checkIsRunWork(): Boolean {
        val key = "run_work_${MelbeRixHelper.userId}_${getCurrentStepId()}"
        return CuKV.get().getBoolean(key)
    }

    /**
     * 保存作品是否运行过（仅在作品已修改时记录为已运行）
     */
    fun saveIsRunWork(isRunning: Boolean) {
        // A false value is written at once. A true value is written only after the modify check
        // confirms an edit, and that check may complete asynchronously, so running unedited work
        // leaves the run flag untouched.
        if (!isRunning) {
            val key = "run_work_${MelbeRixHelper.userId}_${getCurrentStepId()}"
            CuKV.get().putBoolean(key, false)
        } else {
            checkAndUpdateIsModifyWork {
                if (it) {
                    val key = "run_work_${MelbeRixHelper.userId}_${getCurrentStepId()}"
                    CuKV.get().putBoolean(key, true)
                }
            }
        }
    }

    /**
     * Only direct children of the root are searched, by the container id. The callback receives
     * the container and the width used for sizing its content.
     */
    fun getSidebarContainerView(function: (LinearLayout, Int) -> Unit) {
        val existingView: LinearLayout? =
            //已添加到布局中
            rootView()?.children?.firstOrNull { it.id == R.id.id_kn_sidebar_container } as? LinearLayout
        //存在 直接调用，不存在 创建布局
        if (existingView != null) {
            CMToolsHelper.getNewWorkModeImPosition { msWidth, _, w, _ ->
                updateMarginStart(existingView, msWidth, w)
            }
            // The callback runs immediately with measuredWidth, which can be 0 before layout,
            // while the margin update waits for the position callback.
            function.invoke(existingView, existingView.measuredWidth)
        } else {
            CMToolsHelper.getNewWorkModeImPosition { msWidth, msHeight, w, h ->
                rootView()?.apply {
                    // Searched again because the container may have been added while the position
                    // request was pending.
                    val existView = children.firstOrNull {
                        it.id == R.id.id_kn_sidebar_container
                    }
                    //已存在则只更新位置
                    if (existView != null) {
                        updateMarginStart(existView as? LinearLayout, msWidth, w)
                        (existView as? LinearLayout)?.let { function.invoke(it, it.measuredWidth) }
                    } else {
                        val contextView = LinearLayout(context).apply {
                            id = R.id.id_kn_sidebar_container
                            gravity = Gravity.CENTER_HORIZONTAL
                            orientation = LinearLayout.VERTICAL
                        }
                        //布局偏移量
                        if (w > 0 && h > 0) {
                            // The container is 1.3 times the IM width and centred on the IM. For
                            // example, w 100 gives imW 130 and marginStart msWidth minus 15.
                            val imW = (w * 1.3).toInt()
                            val params = ConstraintLayout.LayoutParams(imW, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                marginStart = msWidth - (imW - w)/2
                                // 平板不做顶部偏移
                                val offset = if (isPadDevice(context)) 0 else dp2px(context, 14f)
                                topMargin = msHeight - offset
                            }
                            // The container goes in just before the last loading child, so that
                            // overlay stays on top. With no loading child the index is -1 and the
                            // view is appended.
                            val msIndex = children.toList().indexOfLast { it.id == cn.melberix.cv.imview.R.id.loading }
                            addView(contextView, msIndex, params)
                            function.invoke(contextView, imW)
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新按钮展示的位置
     * @param container view
     * @param msWidth im起始位置
     * @param newImWidth im宽度
     */
    fun updateMarginStart(container: LinearLayout?, msWidth: Int, newImWidth: Int) {
        // Uses the same 1.3-times-and-centre formula as creation. The layout params are reassigned
        // only when the margin actually changes.
        if (newImWidth <= 0) return
        val params = container?.layoutParams as? ViewGroup.MarginLayoutParams
        val imW = (newImWidth * 1.3).toInt()
        val marginStart = msWidth - (imW - newImWidth)/2
        params?.let {
            if (it.marginStart != marginStart) {
                it.marginStart = marginStart
                container?.layoutParams = it
            }
        }
    }

    /**
     * 完成步骤按钮，需要和IM进行偏移
     */
    fun showNextStepBtn(container: LinearLayout, imWidth: Int, function: () -> Unit) {
        // An existing button is made visible again, and its click is rebound to the new function.
        val view: View? = container.children.firstOrNull { it.id == R.id.id_kn_next_step_btn }
        //按钮已经存在调用其show方法
        if (view != null) {
            view.visibility = View.VISIBLE
            view.click { function.invoke() }
        } else {
            // The button is square. It uses imWidth when that lies in 1 until width, otherwise the
            // default size, so an unmeasured width of 0 falls back to 38dp on phones or 50dp on
            // pads.
            val width = dp2px(container.context, if (isPadDevice(container.context)) 50f else 38f)
            //添加按钮
            val imViewParams = LinearLayout.LayoutParams(if (1 <= imWidth && imWidth < width) imWidth else width, if (1 <= imWidth && imWidth < width) imWidth else width).apply {
                bottomMargin = dp2px(container.context, 2f)
            }
            val imgView = ImageView(container.context).apply {
                id = R.id.id_kn_next_step_btn
                setImageResource(R.drawable.main_ic_kn_complete_step)
                click { function.invoke() }
            }
            // Index 0 puts the button at the top of the vertical container, above the IM content.
            container.addView(imgView, 0, imViewParams)
        }
    }

    /**
     * 关卡完成，隐藏完成按钮
     */
    fun hideCompleteBtn() {
        // The button is hidden rather than removed, so a later showNextStepBtn reuses it.
        val view: View? = rootView()?.children?.firstOrNull { it.id == R.id.id_kn_sidebar_container }
            ?.let { (it as? LinearLayout)?.children?.firstOrNull { child -> child.id == R.id.id_kn_next_step_btn } }
        view?.visibility = View.GONE
    }

    fun release() {

    }
}
