/*
 * Runs a runtime permission request for an Activity and, while the system prompt is up, lays an
 * explanatory popup over it; if the result fails the grant check, it shows a popup that leads to
 * the settings page. One shared main-thread Handler posts the description popup 300 ms after the
 * request starts, and one shared field holds whichever popup is showing. dismissDialog closes that
 * popup and clears the Handler's pending posts, so a result arriving within 300 ms also cancels a
 * description popup not yet shown. The getters build default texts from the permission list,
 * merging repeated labels.
 */
package com.melberix.lunar.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.DrawableRes

import cn.melberix.cupermissions.CuPermissions
import cn.melberix.cupermissions.Status
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.enums.PopupAnimation
import cn.melberix.cv.popup.sample.CustomPopup

import com.melberix.lunar.pop.PermissionDescriptionPop
import com.melberix.lunar.pop.PermissionSetPop
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils
import com.libra.Color

/**
 * 请求权限帮助类
 */
object RequestPermissionHelperV2 {

    /**
     * Created on the first request and kept afterwards; shared by all requests, so clearing its
     * posts cancels the pending description popup of any request.
     */
    private var handler: Handler? = null

    /**
     * Holds only the latest popup; showing another overwrites the reference without dismissing the
     * earlier one.
     */
    private var dialog: CustomPopup? = null

    /**
     * 快速进行权限请求
     * @param context 上下文
     * @param permissions 权限数组
     * @param title 说明弹框标题
     * @param content 说明弹框内容
     * @param setTitle 设置弹框标题
     * @param grantCheck 选择请求框授权结果检查，默认授权全部
     * @param customGoSetting 设置之前是否自定义操作，默认内部处理跳转
     * @param callback 权限回调，true 表示都已授权，false 表示未授权
     */
    fun requestPermission(
        context: Context,
        permissions: Array<String>,
        title: String = getPermissionTitle(permissions),
        content: String = getPermissionContent(permissions),
        setTitle: String = getSetTitle(permissions),
        grantCheck: (Status) -> Boolean = { it.isGrant() },
        customGoSetting: (Status) -> Boolean = { false },
        callback: ((Boolean) -> Unit)? = null,
    ) {
        // A context that does not resolve to an Activity gets false and nothing is requested or
        // shown.
        val activity = CuActivityUtils.getActivityByContext(context) ?: run {
            callback?.invoke(false)
            return
        }
        // Already granted permissions return true at once, with no prompt or popup.
        if (CuPermissions.isGrantedPermissions(activity, permissions)) {
            callback?.invoke(true)
            return
        }
        // The result first closes any popup, then decides: with the default grantCheck only a
        // granted status reports true; if customGoSetting returns true, the settings popup is
        // skipped and this code never invokes the callback.
        CuPermissions.request(activity, permissions) {
            dismissDialog()
            if (grantCheck(it)) {
                callback?.invoke(true)
            } else {
                if (!customGoSetting(it)) {
                    // 提示去设置页面打开
                    showSettingDialog(activity, permissions, setTitle, callback)
                }
            }
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // The description popup waits 300 ms instead of showing at once; a result that comes first
        // removes this post through dismissDialog.
        handler?.postDelayed({
            // 延迟显示说明弹框
            showDescriptionDialog(activity, permissions, title, content)
        }, 300) ?: callback?.invoke(false)
    }

    private fun showDescriptionDialog(activity: Activity, permissions: Array<String>, title: String?, content: String?) {
        val popupEditor = CvPopup.with(activity)
                .config(
                        PopupOptions()
                                .hasNavigationBar(false)
                                .hasStatusBar(false)
                                .isDestroyOnDismiss(true)
                                .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
                                .dismissOnBackPressed(false) // 是否按返回键能否取消
                                .isViewMode(true)
                                .dismissOnTouchOutside(true) // 是否点击外部消失
                                .hasShadowBg(true)
                                .shadowBgColor(Color.parseColor("#d9000000")),
                )
        // Null title or content become empty strings; the icon comes from the permission list.
        dialog = popupEditor.asCustom(PermissionDescriptionPop(activity, getIconRes(permissions), title ?: "", content ?: ""))
        dialog?.show()
    }

    /**
     * Public, so callers can show it directly; back and outside touches do not close it, and both
     * buttons report false and close it, the set button after opening the permission settings
     * screen, whatever the user then does there.
     */
    fun showSettingDialog(activity: Activity, permissions: Array<String>, setTitle: String?, callback: ((Boolean) -> Unit)?) {
        val popupEditor = CvPopup.with(activity)
                .config(
                        PopupOptions()
                                .hasNavigationBar(false)
                                .hasStatusBar(false)
                                .isDestroyOnDismiss(true)
                                .isViewMode(true)
                                .popupAnimation(PopupAnimation.NoAnimation)
                                .dismissOnBackPressed(false) // 是否按返回键能否取消
                                .dismissOnTouchOutside(false), // 是否点击外部消失
                )
        val pop = PermissionSetPop(activity, setTitle ?: "")
        pop.setClickSetListener {
            CuPermissions.startPermissionActivity(pop.context, permissions)
            callback?.invoke(false)
            dismissDialog()
        }
        pop.setClickCloseListener {
            callback?.invoke(false)
            dismissDialog()
        }
        dialog = popupEditor.asCustom(pop)
        dialog?.show()
    }

    @DrawableRes
    private fun getIconRes(permissions: Array<String>): Int {
        // Only a single CAMERA or RECORD_AUDIO request gets its own icon; every other single
        // permission and any longer list use the storage icon.
        return if (permissions.size == 1) {
            when (permissions.first()) {
                Manifest.permission.CAMERA -> R.drawable.icon_permission_camera
                Manifest.permission.RECORD_AUDIO -> R.drawable.icon_permission_audio
                else -> R.drawable.icon_permission_cunchu
            }
        } else {
            R.drawable.icon_permission_cunchu
        }
    }

    /**
     * 说明弹框标题，默认的规则没有参考价值，可以自定义
     */
    fun getPermissionTitle(permissions: Array<String>): String {
        return if (permissions.isEmpty()) {
            "麦克风"
        } else {
            // toSet keeps first-seen order, so [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
            // CAMERA] maps to two labels and yields "相册,存储,相机权限使用说明"; an empty array returns the
            // bare microphone label with no suffix.
            permissions.map { convertPermissionTitle(it) }.toSet().joinToString(separator = ",", postfix = "权限使用说明")
        }
    }

    private fun convertPermissionTitle(permission: String?): String {
        // The four storage and media permissions share one label; anything else, including
        // RECORD_AUDIO and null, falls to the microphone label.
        return when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "相册,存储"
            Manifest.permission.READ_EXTERNAL_STORAGE -> "相册,存储"
            "android.permission.READ_MEDIA_IMAGES" -> "相册,存储"
            "android.permission.READ_MEDIA_VIDEO" -> "相册,存储"
            Manifest.permission.CAMERA -> "相机"
            else -> "麦克风"
        }
    }

    /**
     * 说明弹框内容，默认的规则没有参考价值，可以自定义
     */
    fun getPermissionContent(permissions: Array<String>): String {
        return if (permissions.isEmpty()) {
            "麦克风"
        } else {
            // Merged sentences sit between the prefix and postfix joined by semicolons; any
            // unmatched permission adds the bare microphone label as a sentence.
            permissions.map { convertPermissionContent(it) }
                    .toSet()
                    .joinToString(
                            prefix = "当您在使用APP时，会在",
                            separator = ";",
                            postfix = "。不授权上述权限不影响APP其他功能使用",
                    )
        }
    }

    private fun convertPermissionContent(permission: String?): String {
        return when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "上传图片时使用存储权限"
            Manifest.permission.READ_EXTERNAL_STORAGE -> "上传图片时使用存储权限"
            "android.permission.READ_MEDIA_IMAGES" -> "上传图片时使用存储权限"
            "android.permission.READ_MEDIA_VIDEO" -> "上传图片时使用存储权限"
            Manifest.permission.CAMERA -> "录制视频打卡、使用摄像头积木、扫一扫时访问摄像头（相机）权限"
            Manifest.permission.RECORD_AUDIO -> "录制视频打卡、使用录音积木时访问麦克风权限"
            else -> "麦克风"
        }
    }

    /**
     * 设置弹框标题，默认的规则没有参考价值，可以自定义
     */
    fun getSetTitle(permissions: Array<String>): String {
        return if (permissions.isEmpty()) {
            "麦克风"
        } else {
            // Reuses the title labels, so [CAMERA, RECORD_AUDIO] yields "请到设置中开启相机,麦克风权限".
            permissions.map { convertPermissionTitle(it) }
                    .toSet()
                    .joinToString(separator = ",", prefix = "请到设置中开启", postfix = "权限")
        }
    }

    /**
     * Also removes every pending post on the shared handler, including a description popup that
     * has not appeared yet.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
        handler?.removeCallbacksAndMessages(null)
    }
}
