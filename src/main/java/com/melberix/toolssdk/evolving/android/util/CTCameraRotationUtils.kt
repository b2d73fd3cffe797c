/*
 * Adds a rotate icon to the camera preview for one device model running the school app, and stores
 * the chosen rotation in DataStore so it can be restored later. addRotationIcon places a 28dp icon
 * at the bottom-end of the container. Each throttled tap rotates the preview clockwise and then
 * stores the new angle under "special_rotation". setupSpecialRotation reads that key and reapplies
 * the angle. Both public entry points do nothing on other devices, and both run their async work
 * in the single shared coroutine scope.
 */
package com.melberix.toolssdk.evolving.android.util

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.melberix.toolssdk.R
import com.melberix.toolssdk.evolving.android.kotlinext.setThrottleClickListener
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.utils.CTDataStoreUtil
import com.melberix.toolssdk.utils.ToolsSDKImageUtils
import com.taltaria.jdcrbase.coroutine.JdcrSafeCoroutineScope
import com.taltaria.jdcrcamerabase.JdcrCameraHelper
import com.taltaria.jdcrcamerabase.util.JdcrCameraUIRotation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * CTCameraRotationUtils
 *
 * 专门为特殊设备增加手势识别画面旋转图标
 */
object CTCameraRotationUtils {

    // 添加协程作用域，用于DataStore操作
    private val coroutine = JdcrSafeCoroutineScope()

    /**
     * 检查当前设备是否为特殊设备
     *
     */
    val isSpecialDevice: Boolean by lazy {
        // Because the value is lazy, the model and app check runs once and the result is reused
        // for the rest of the process.
        CTDeviceUtils.isBuildModel(listOf("23043RP34C")) && CTApplicationUtils.isSchoolApp()
    }

    /**
     * 为特殊设备添加手势识别画面旋转图标
     */
    fun addRotationIcon(cameraHelper: JdcrCameraHelper, containerView: ViewGroup) {

        if (!isSpecialDevice) return

        CTLog.iSdkNative("特殊设备, 添加手势识别画面旋转图标")
        // 添加旋转图标
        val rotationIcon = ImageView(containerView.context).apply {
            setImageResource(R.drawable.py_gesture_rotation)
            // These are FrameLayout params, so the bottom-end gravity and the 8dp margins assume
            // the container is a FrameLayout.
            layoutParams = FrameLayout.LayoutParams(
                ToolsSDKImageUtils.dp2px(containerView.context, 28f).toInt(),
                ToolsSDKImageUtils.dp2px(containerView.context, 28f).toInt()
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                marginEnd = ToolsSDKImageUtils.dp2px(containerView.context, 8f).toInt()
                bottomMargin = ToolsSDKImageUtils.dp2px(containerView.context, 8f).toInt()
            }
            // The rotation is applied before the cache call, so the cached value is the angle
            // after the change.
            setThrottleClickListener {
                // 顺时针旋转
                cameraHelper.changeRotationClockwise()
                // 缓存这次旋转值
                cachePreviewRotation(cameraHelper)
            }
        }
        containerView.addView(rotationIcon)
    }

    /**
     * 缓存当前预览的旋转角度
     */
    private fun cachePreviewRotation(cameraHelper: JdcrCameraHelper) {
        coroutine.launch {
            // The angle is read 50 ms after the tap. If getUIRotationDegrees returns null, nothing
            // is written and the earlier cached angle stays.
            delay(50)
            cameraHelper.getUIRotationDegrees()?.let {
                CTDataStoreUtil.DS.put("special_rotation", it.value)
            }
        }
    }

    /**
     * 设置特殊旋转（手势识别时根据保存的值来旋转画面）
     */
    fun setupSpecialRotation(cameraHelper: JdcrCameraHelper) {

        if (!isSpecialDevice) return

        coroutine.launch {
            // 获取上次的画面旋转角度
            val specialRotation = CTDataStoreUtil.DS.getFloat("special_rotation", 90f)
            CTLog.iSdkNative("特殊设备, 获取上次画面旋转角度: $specialRotation")
            // 根据缓存数据重新旋转到之前的角度
            when (specialRotation.toInt()) {
                0 -> cameraHelper.changeRotation(JdcrCameraUIRotation.DEGREES_0)
                90 -> cameraHelper.changeRotation(JdcrCameraUIRotation.DEGREES_90)
                180 -> cameraHelper.changeRotation(JdcrCameraUIRotation.DEGREES_180)
                270 -> cameraHelper.changeRotation(JdcrCameraUIRotation.DEGREES_270)
            }
        }

    }


}
