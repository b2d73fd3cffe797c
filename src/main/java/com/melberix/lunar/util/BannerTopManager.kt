/*
 * Tracks, per user and per banner, the remaining click and exposure counts, stored as
 * "clicks&&exposures". Each update lowers one count by one and leaves the entry alone when it is
 * missing or already zero.
 */
package com.melberix.lunar.util

import com.prinetia.xzz.utils.SPUtil

object BannerTopManager {
    /**
     * Re-read on every access, so the counts follow whichever user is current.
     */
    private val sp: SPUtil
        get() = SPUtil.getInstance("bannerRecord_${MelbeRixHelper.userId}")

    @JvmStatic
    fun updateLeftClickTime(bannerId: String?) {
        val key = generateKey(bannerId)
        val dataStr = sp.getString(key)
        if (dataStr.isNotEmpty()) {
            val data = getTimes(dataStr)
            // For "3&&5" a click stores "2&&5"; for "0&&5" the result would be -1, so nothing is
            // written.
            val leftClickCount = data[0].toInt() - 1
            if (leftClickCount < 0) return
            sp.put(key,"${leftClickCount}&&${data[1]}")
        }
    }

    @JvmStatic
    fun updateLeftExposureTime(bannerId: String?) {
        val key = generateKey(bannerId)
        val dataStr = sp.getString(key)
        if (dataStr.isNotEmpty()) {
            val data = getTimes(dataStr)
            val leftExposureCount = data[1].toInt() - 1
            if (leftExposureCount < 0) return
            sp.put(key,"${data[0]}&&${leftExposureCount}")
        }
    }

    @JvmStatic
    private fun getTimes(dataStr: String): List<String> {
        return dataStr.split("&&")
    }

    @JvmStatic
    private fun generateKey(bannerId: String?): String {
        return "banner_${bannerId}"
    }
}
