/*
 * On a granted permission, this callback saves the image described by msg through the activity; on
 * a denial, it shows an error toast instead.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.util.toastError

/**
 * 权限监听，授权监听，并保存图片
 */
internal class SaveImgPermissionCallback(private val activity: CourseWebViewActivity, private val msg: String) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            //授权成功保存图片
            activity.saveImg(msg)
        } else {
            //授权失败提示
            toastError("无访问权限，图片保存失败")
        }
    }
}
