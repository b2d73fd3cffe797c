package com.melberix.lunar.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import cn.melberix.cupermissions.CuPermissions
import cn.melberix.cv.popup.core.CenterPopupView
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunarb2c.R

/**
 * 上课前权限检查弹窗：逐项展示麦克风、相机权限，未开启的可单独去开启，已开启的显示对勾；
 * “开启”一次申请全部未开启的权限，全部开启后关闭弹窗
 */
@SuppressLint("ViewConstructor")
class PreStudyCheckDialog(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_pre_study_check

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_open_mic_permission)?.setOnClickListener { request(arrayOf(MIC)) }
        findViewById<View>(R.id.tv_open_camera_permission)?.setOnClickListener { request(arrayOf(CAMERA)) }
        findViewById<View>(R.id.tv_open)?.setOnClickListener {
            request(arrayOf(MIC, CAMERA).filterNot { granted(it) }.toTypedArray())
        }
        refresh()
    }

    private fun granted(permission: String) = CuPermissions.isGrantedPermission(context, permission)

    private fun request(permissions: Array<String>) {
        if (permissions.isEmpty()) {
            dismiss()
            return
        }
        RequestPermissionHelperV2.requestPermission(context, permissions) {
            refresh()
            if (granted(MIC) && granted(CAMERA)) dismiss()
        }
    }

    private fun refresh() {
        val mic = granted(MIC)
        val camera = granted(CAMERA)
        findViewById<View>(R.id.iv_mic_ok)?.isVisible = mic
        findViewById<View>(R.id.tv_open_mic_permission)?.isVisible = !mic
        findViewById<View>(R.id.iv_camera_ok)?.isVisible = camera
        findViewById<View>(R.id.tv_open_camera_permission)?.isVisible = !camera
    }

    private companion object {
        const val MIC = Manifest.permission.RECORD_AUDIO
        const val CAMERA = Manifest.permission.CAMERA
    }
}
