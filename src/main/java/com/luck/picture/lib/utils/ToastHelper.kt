/*
 * Shows album toasts from any thread and drops a repeat of the same text within one second.
 * showToast skips blank text and asks judgeFastToastSame whether the text repeats the last one. It
 * then records the new time and text and runs the Context.toast extension on the UI thread. The
 * last time and text are shared state in the object.
 */
package com.luck.picture.lib.utils

import android.content.Context
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import cn.melberix.cu.toast.CvToastV2
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.isMelberix
import com.melberix.utils.util.isLunar
import com.melberix.utils.util.isLunarSchool
import com.luck.picture.lib.R
import com.luck.picture.lib.thread.PictureThreadUtils

/**
 * 主要用于统一处理相册所有的 Toast 弹窗，有重复屏蔽能力。
 */
object ToastHelper {

    /**
     * 同内容最小弹窗间隔
     */
    private const val TOAST_INTERVAL_MIN = 1000L

    /**
     * Time and text of the last accepted toast, read by judgeFastToastSame and written only by
     * showToast.
     */
    private var lastToastMs = 0L
    private var lastToastText: String? = null

    /**
     * 快速判断是否是重复弹窗。
     * @return Long? 为空表示是重复弹窗应该忽略
     */
    private fun judgeFastToastSame(text: String?): Long? {
        val curMs = SystemClock.elapsedRealtime()

        // 仅短间隔时判断
        val interval = curMs - lastToastMs
        // Only gaps of 1 to 999 ms count as a repeat. For example, a last toast at 5000 and now
        // 5400 gives 400, so the same text returns null, while a gap of 0 or 1000 shows it again.
        if (interval in 1 until TOAST_INTERVAL_MIN) {
            // 仅同内容忽略弹窗
            if (text == lastToastText) return null
        }
        return curMs
    }

    /**
     * Toast 弹窗。
     * 加入过滤重复弹窗及强制在 <u>UI 线程</u>中调用的能力。
     * 主要用于统一处理相册所有的 Toast 弹窗。
     * @param text 弹窗显示的文本
     * @param duration 弹窗显示的时长 [Toast.LENGTH_SHORT] 或 [Toast.LENGTH_LONG]
     */
    fun showToast(context: Context?, text: String?, duration: Int = Toast.LENGTH_SHORT) {
        // null 或 空白字符串屏蔽
        if (text.isNullOrBlank()) return

        val ctx = context?.applicationContext ?: return

        // State is updated on the calling thread before any post, so an identical call arriving
        // before the UI thread runs is already filtered.
        judgeFastToastSame(text)?.let { ms ->
            lastToastMs = ms
            lastToastText = text
            // Runs inline when already on the UI thread and otherwise posts there, because the
            // toast and its inflated view are built in toast().
            if (PictureThreadUtils.isInUiThread()) {
                ctx.toast(text, duration)
            } else {
                PictureThreadUtils.runOnUiThread {
                    ctx.toast(text, duration)
                }
            }
        }
    }

    /**
     * Toast 弹窗
     * 增加了针对相册特殊处理的判断。
     * 该方法只与 [showToast]配合良好工作，请勿在其他方法内调用。
     */
    private fun Context.toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
        // 注意代码现在已经是 UI 线程
        try {
            if (isLunar() || isLunarSchool()) {
                // These builds use CvToastV2's warning style instead of the inflated layout.
                CvToastV2.toast(this, CvToastV2.ToastType.WARN, text = text, duration = 0)
                return
            }

            // Each chosen layout must contain a CvShapeTextView with id tv_content, or
            // findViewById fails and the catch swallows it.
            val resId = when {
                isMelberix() -> R.layout.ps_remind_toast_cm
                isLunar() -> R.layout.ps_remind_toast_lunar
                else -> R.layout.ps_remind_toast
            }
            val rootView = LayoutInflater.from(this).inflate(resId, null)
            rootView.findViewById<CvShapeTextView>(R.id.tv_content).text = text
            // The inflated view replaces the default toast view, centered on screen; any Throwable
            // is caught so a failing toast does not reach the caller.
            Toast.makeText(this, text, duration).apply {
                setGravity(Gravity.CENTER, 0, 0)
                view = rootView
                show()
            }
        } catch (e: Throwable) {
            // empty
        }
    }

}
