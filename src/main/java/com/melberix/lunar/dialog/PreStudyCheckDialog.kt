/*
 * onCreate bumps a shown-count in the course preferences, binds the layout and wires the buttons.
 * refresh re-reads both permissions on create and again on every show, so the rows match changes
 * made while the popup was hidden. Requests go to the host Activity with REQUEST_CODE, so the
 * grant result arrives in that Activity, not here.
 */
package com.melberix.lunar.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.melberix.cv.popup.core.CenterPopupView
import com.melberix.lunar.databinding.DialogPreStudyCheckBinding
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil

/**
 * 上课前的权限检查：麦克风、摄像头两行，已开启的显示对勾，未开启的显示“去开启”。
 * 每弹出一次累计 pre_study_check_count（课程详情页累计 3 次后不再弹出）。
 */
class PreStudyCheckDialog(context: Context) : CenterPopupView(context) {
    private var binding: DialogPreStudyCheckBinding? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_pre_study_check

    override fun onCreate() {
        super.onCreate()
        val sp = SPUtil.getInstance(SPUtil.NAME_COURSE)
        // Read and rewritten in one step with a default of 0, so the first popup stores 1 and the
        // third stores 3.
        sp.put(KEY_COUNT, sp.getInt(KEY_COUNT, 0) + 1)
        binding = DialogPreStudyCheckBinding.bind(popupImplView).apply {
            tvOpenMicPermission.setOnClickListener { request(Manifest.permission.RECORD_AUDIO) }
            tvOpenCameraPermission.setOnClickListener { request(Manifest.permission.CAMERA) }
            tvOpen.setOnClickListener {
                // Only the still-missing permissions are asked for. When both are already granted
                // the array is empty and request does nothing, and the popup closes either way.
                request(*arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).filterNot(::granted).toTypedArray())
                dismiss()
            }
            ivClose.setOnClickListener { dismiss() }
        }
        refresh()
    }

    override fun onShow() {
        super.onShow()
        refresh()
    }

    private fun refresh() {
        binding?.run {
            val mic = granted(Manifest.permission.RECORD_AUDIO)
            val camera = granted(Manifest.permission.CAMERA)
            ivMicOk.visibility = if (mic) View.VISIBLE else View.GONE
            tvOpenMicPermission.visibility = if (mic) View.GONE else View.VISIBLE
            ivCameraOk.visibility = if (camera) View.VISIBLE else View.GONE
            tvOpenCameraPermission.visibility = if (camera) View.GONE else View.VISIBLE
        }
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun request(vararg permissions: String) {
        // Without an Activity context no permission can be requested, so the call is dropped.
        val activity = context as? Activity ?: return
        if (permissions.isNotEmpty()) ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    private companion object {
        const val KEY_COUNT = "pre_study_check_count"
        const val REQUEST_CODE = 1024
    }
}
