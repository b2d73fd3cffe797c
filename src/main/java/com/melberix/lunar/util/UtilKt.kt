/*
 * Helpers for Android UI, version checks and input checks. They test whether a context can still
 * host UI, make a dialog window centered, transparent and immersive, compare dotted version
 * strings, check for a launchable package, round a view's corners through its outline, and
 * validate an 11-digit phone number typed into a FontTextInputLayout. The functions are
 * independent and share no state.
 */
@file:JvmName("UtilKt")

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

import com.melberix.lunar.view.FontTextInputLayout

import kotlin.math.min

/**
 * Returns true for a null context, or for an Activity that is finishing or destroyed; any other
 * non-null Context, such as an application context, counts as alive.
 */
fun isDestroy(context: Context?): Boolean {
    return (if (context is Activity) {
        context.isFinishing || context.isDestroyed
    } else {
        context == null
    })
}

/**
 * Window calls are null-safe, so if the dialog has no window they do nothing. dimAmount follows
 * Window.setDimAmount, from 0 (no dim) to 1 (opaque), and touches outside the dialog no longer
 * cancel it.
 */
fun Dialog.setDialogWindow(context: Context, dimAmount: Float = 0.5f) {
    window?.setBackgroundDrawable(
        ColorDrawable(
            context.resources.getColor(
                android.R.color.transparent
            )
        )
    )
    // The attributes are read, changed and then assigned back, because assigning them is what
    // makes the window apply the new gravity.
    val wl = window?.attributes
    wl?.gravity = Gravity.CENTER
    window?.attributes = wl
    window?.setDimAmount(dimAmount)
    setCanceledOnTouchOutside(false)

    window?.decorView?.apply {
        systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide back nav bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                // Set statusbar and navigationbar immersive
                or 0x00001000)
        // The system clears the hide-navigation and fullscreen flags when the user interacts, for
        // example with an edge swipe. When fullscreen is seen cleared, the same flag set is
        // applied again.
        setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide back nav bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Set statusbar and navigationbar immersive
                        or 0x00001000)
            }
        }
    }
}


/**
 * 比较当前版本和给定的版本
 * @return 小于0：版本低于给定版本，0：和给定版本一致，大于0：版本高于给定版本
 */
fun checkNeedUpdateVersion(version1: String = "2.9.5", version: String?): Int {
    // A null version counts as equal, so the caller sees no update needed.
    if (version == null) return 0
    val curVersions = version1.split(".")
    val versions = version.split(".")
    val minLength = min(curVersions.size, versions.size)
    var diff = 0
    for (i in 0 until minLength) {
        // Segments are ordered by length first and compared as strings only when their lengths
        // match, which gives numeric order for plain digits: "9" against "10" gives 1 - 2 = -1, so
        // "2.9.5" is older than "2.10.0".
        diff = curVersions[i].length - versions[i].length
        if (diff == 0) {
            diff = curVersions[i].compareTo(versions[i])
        }
        if (diff != 0) {
            break
        }
    }
    // Only the sign is meaningful; the size is a length difference or a compareTo result.
    if (diff != 0) {
        return diff
    }
    val remainderCur = curVersions.subList(minLength, curVersions.size)
    for (rv in remainderCur) {
        if ((rv.toIntOrNull() ?: 0) > 0) {
            return 1
        }
    }
    val remainderV = versions.subList(minLength, versions.size)
    for (rv in remainderV) {
        if ((rv.toIntOrNull() ?: 0) > 0) {
            return -1
        }
    }
    return 0
}

/**
 * 判断是否安装了微信
 */
fun isWechatInstalled(context: Context, packageName: String): Boolean {
    val packageManager = context.packageManager
    // 判断是否安装微信
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    // True when the package has a launcher entry; this works for any packageName passed in.
    return intent != null
}

/**
 * 设置View的圆角
 */
fun View.setCorner(radius: Float) {
    // The outline is rebuilt from the view's current width and height whenever it is requested, so
    // the rounding follows size changes.
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val rect = Rect()
            // The visible part on screen is read here; the outline size comes from the view itself.
            view.getGlobalVisibleRect(rect)
            val leftMargin = 0
            val topMargin = 0
            val selfRect = Rect(
                leftMargin, topMargin,
                view.width - leftMargin, view.height - topMargin
            )
            outline.setRoundRect(selfRect, radius)
        }
    }
    // Without this flag the outline would only shape shadows, and the content would not be clipped
    // to the rounded corners.
    clipToOutline = true
}


/**
 * 检查手机号码格式
 */
fun FontTextInputLayout.checkPhoneNumberValidate(): Boolean {
    // Null text is rejected. The regex then requires a leading 1, a second digit from 3 to 9 and
    // nine more digits, for example an 11-digit string starting "13".
    val content = etContent.text?.toString() ?: return false
    if (content.length != 11) return false
    val regex = Regex("^1[3456789]\\d{9}$")
    return regex.matches(content)
}
