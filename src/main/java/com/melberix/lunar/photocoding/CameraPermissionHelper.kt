/*
 * Makes sure the camera permission is held before running a callback. If PermissionUtils reports
 * the permission as held, the callback gets true at once. Otherwise a confirm popup appears, and
 * only when the user confirms does RxPermissions request the permission, with its result forwarded
 * to the callback. Cancelling shows an error toast and never calls the callback. Exceptions thrown
 * while checking or building the popup are caught by runCatching and logged.
 */
package com.melberix.lunar.photocoding

import android.Manifest

import androidx.fragment.app.FragmentActivity

import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 处理相机权限的操作
 *
 */

object CameraPermissionHelper {

    /**
     * Used for the initial check and spread into the RxPermissions request.
     */
    val cameraPermission = arrayOf(Manifest.permission.CAMERA)

    //检查相机权限，如没用权限，引导设置
    fun checkPermission(activity: FragmentActivity, function: ((Boolean) -> Unit)?) {
        //判断权限 如果有权限直接执行回调
        runCatching {
            val checkResult = PermissionUtils.checkPermission(activity, cameraPermission)

            if (checkResult) {
                function?.invoke(true)
            } else {
                //如果没有权限，弹出授权框
                val rxPermission = RxPermissions(activity)
                // Back presses and outside touches cannot close the popup, so the user must pick
                // cancel or open; isDestroyOnDismiss releases it once closed.
                val popup = XPopup.Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .hasStatusBar(false)
                    .isDestroyOnDismiss(true)
                val confirmPopup = ConfirmPopupView(activity,
                    string(R.string.photo_title),
                    string(R.string.photo_desc),
                    string(R.string.cancel),
                    string(R.string.photo_open))
                confirmPopup.iConfirmQuitListener = (object : ConfirmPopupView.IConfirmQuitListener {
                    override fun onCancel(view: BasePopupView) {
                        // Cancelling does not invoke function, so the caller receives no result in
                        // this path.
                        R.string.setting_scan_camera_no_granted.toastError()
                    }

                    override fun onConfirm(view: BasePopupView) {
                        // onNext receives true when the permission is granted and false when it is
                        // denied; the disposable and any error are ignored.
                        rxPermission.request(*cameraPermission).subscribe(object : Observer<Boolean> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onNext(on: Boolean) {
                                //用户同意授权结果
                                function?.invoke(on)
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }

                        })
                    }
                })
                popup.asCustom(confirmPopup).show()
            }


        }
            .onFailure {
                // Only exceptions thrown synchronously inside the runCatching block arrive here,
                // not those from later popup or permission callbacks.
                MLog.d("CameraPermissionHelper", "授权异常..")
            }
    }
}
