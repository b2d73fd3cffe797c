/*
 * Independent helpers with no shared state: a liveness check for a context, a centered, dimmed,
 * immersive dialog window, dot-separated version comparison, a launch-intent check, rounded
 * clipping for a view and an 11-digit mobile number check.
 */
package com.melberix.lunar.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager

import com.melberix.lunar.view.FontTextInputLayout

/**
 * A null context counts as destroyed; a non-null context that is not an Activity always counts as
 * alive.
 */
fun Context?.isDestroy(): Boolean {
    return if (this is Activity) {
        isFinishing || isDestroyed
    } else this == null
}

fun Dialog.setDialogWindow(context: Context, dimAmount: Float = 0.5f) {
    window?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(android.R.color.transparent)))
    val lp: WindowManager.LayoutParams? = window?.attributes
    lp?.apply {
        gravity = Gravity.CENTER
    }
    window?.apply { attributes = lp }
    window?.setDimAmount(dimAmount)
    setCanceledOnTouchOutside(false)

    // 沉浸式全屏，系统栏重新出现时再次隐藏
    window?.decorView?.apply {
        systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // The FULLSCREEN bit clears when the system bars reappear, so the same flags are applied
        // again to hide them.
        setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        }
    }
}

/**
 * 对比版本1与版本2：版本1较新返回正数，较旧返回负数，相同返回0
 **/
fun checkNeedUpdateVersion(version1: String = "2.6.2", version2: String?): Int {
    // A null version2 counts as equal. Segments compare by length before text, so "2.10" beats
    // "2.9" (lengths 2 and 1 give diff 1) even though "10" sorts before "9" as text; only the sign
    // of the result matters.
    if (version2 == null) return 0
    val versionArr1: Array<String> =
        version1.split(".").toTypedArray()
    val versionArr2: Array<String> = version2.split(".").toTypedArray()
    var idx = 0
    val minLength = Math.min(versionArr1.size, versionArr2.size) //取最小长度值
    var diff = 0
    while (idx < minLength && (versionArr1[idx].length - versionArr2[idx].length).also {
            diff = it
        } == 0 //先比较长度
        && versionArr1[idx].compareTo(versionArr2[idx]).also { diff = it } == 0 //再比较字符
    ) {
        ++idx
    }
    // 如果已经分出大小，则直接返回；否则剩余子版本中有大于0的一方为大
    if (diff != 0) return diff

    // Example: "2.6.2" against "2.6" stops at idx 2 with diff 0, and the extra "2" returns 1;
    // "2.6.0" against "2.6" returns 0.
    for (index in idx until versionArr1.size) {
        if ((versionArr1[index].toIntOrNull() ?: 0) > 0) {
            return 1
        }
    }
    for (index in idx until versionArr2.size) {
        if ((versionArr2[index].toIntOrNull() ?: 0) > 0) {
            return -1
        }
    }
    return 0
}

/**
 * 判断微信是否安装
 *
 * @param context
 * @param packageName
 * @return true 为已安装
 */
fun isWechatInstalled(context: Context, packageName: String): Boolean {
    // Works for any package with a launchable activity, not only WeChat.
    return context.packageManager.getLaunchIntentForPackage(packageName) != null
}

/**
 * 给View设置圆角
 */
fun View.setCorner(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            val leftMargin = 0
            val topMargin = 0
            // The outline uses view-local coordinates, so the rect starts at (0,0) and takes the
            // view's own width and height.
            val selfRect = Rect(
                leftMargin, topMargin,
                view.width - leftMargin, view.height - topMargin
            )
            outline.setRoundRect(selfRect, radius)
        }
    }
    // Clipping makes the outline cut the drawn content; the outline is rounded with a pixel radius
    // over the full view bounds.
    clipToOutline = true
}

/**
 * 校验手机号是否合法
 *
 * @return
 */
fun FontTextInputLayout.checkPhoneNumberValidate(): Boolean {
    // Null text gives false. The regex then needs a leading 1 and a second digit from 3 to 9, so
    // "13812345678" passes and "12812345678" fails.
    return etContent.text?.let {
        if (it.length != 11) return false
        Regex("^1[3456789]\\d{9}\$").matches(it)
    } ?: false
}
