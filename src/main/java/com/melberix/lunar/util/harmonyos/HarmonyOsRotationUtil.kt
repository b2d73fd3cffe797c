/*
 * Decides whether to show the auto-rotate hint: only on HarmonyOS tablets with auto-rotate on,
 * while the hint is enabled, fewer than 10 shows have occurred and none today. The bean is saved
 * only on dismissal, so lastTime, the raised count and the hint flag are written together.
 */
package com.melberix.lunar.util.harmonyos

import android.content.Context
import android.provider.Settings
import android.util.Log

import com.melberix.lunar.util.ScreenUtils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 鸿蒙系统的屏幕旋转适配
 */
object HarmonyOsRotationUtil {

    fun showHarmonyAutoRotateDialog(dialog: HarmonyAutoRotateDialog) {
        val bean = dialog.getBean()

        val isTips = bean.showHint ?: true
        val count = bean.showCount ?: 0

        if (isHarmonyOS() && ScreenUtils.isPad(dialog.getContext()) && isAutoRotateOn(dialog.getContext()) && isTips && count < 10 && isDayFirstShow(bean.lastTime)) {
            dialog.setCallBack(object : HarmonyAutoRotateCallBack {
                override fun onDismiss() {
                    // A missing count starts at 0, so a stored count of 9 allows one more show,
                    // saved as 10, and then no more.
                    bean.showCount = (count + 1)
                    dialog.saveBean(bean)
                }

                override fun onNotHint(notHint: Boolean) {
                    bean.showHint = !notHint
                }
            })

            bean.lastTime = System.currentTimeMillis()
            dialog.showDialog()
        }
    }

    /**
     * Compares calendar days in the default time zone, so 23:59 and 00:01 the next day differ;
     * null means never shown.
     */
    private fun isDayFirstShow(l: Long?): Boolean {
        var result = true
        if (l != null) {
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            Log.i("HarmonyOsRotationUtil", "isDayFirstShow: ${sdf.format(l)}${sdf.format(System.currentTimeMillis())}")
            if (sdf.format(l) == sdf.format(System.currentTimeMillis())) {
                result = false
            }
        }
        return result
    }

    /**
     * 判断系统中是否打开了自动旋转
     */
    private fun isAutoRotateOn(context: Context): Boolean {
        return Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    }

    /*
     * 判断是否为鸿蒙系统
     */
    private fun isHarmonyOS(): Boolean {
        // Any reflection failure, such as the class being absent, returns false.
        try {
            val buh = Class.forName("com.huawei.system.BuildEx")
            val ohm = buh.getMethod("getOsBrand")
            return "harmony" == ohm.invoke(buh)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
