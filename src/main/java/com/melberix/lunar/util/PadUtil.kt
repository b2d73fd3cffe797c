/*
 * Treats a device as a tablet when the is_pad resource is true, or otherwise when Build.MODEL
 * exactly matches one of padWhiteList's models.
 */
package com.melberix.lunar.util

import android.content.Context
import android.os.Build
import com.melberix.lunarb2c.R

object PadUtil {

    /**
     * 刷新手机白名单
     */
    private val padWhiteList = listOf("JDN2-AL50", "VRD-W09", "JDN2-W09HN")

    /**
     * 是否是pad
     */
    @JvmStatic
    fun isPad(ctx: Context): Boolean {
        val isPad = ctx.resources.getBoolean(R.bool.is_pad)
        return if (isPad) {
            true
        } else {
            padWhiteList.contains(Build.MODEL)
        }
    }
}
