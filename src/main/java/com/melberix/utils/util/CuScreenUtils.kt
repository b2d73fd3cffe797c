/*
 * Screen size and orientation helpers forwarded to utilcode's ScreenUtils and SizeUtils. The Int
 * overload of px2dp widens to Float first. The appScreenWidth and appScreenHeight properties carry
 * their own JVM getter names so they do not clash with the same-signature getAppScreen functions.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

object CuScreenUtils {
    fun dp2px(dpValue: Float) = SizeUtils.dp2px(dpValue)
    fun px2dp(pxValue: Float) = SizeUtils.px2dp(pxValue)
    fun px2dp(pxValue: Int) = SizeUtils.px2dp(pxValue.toFloat())
    fun getScreenWidth() = ScreenUtils.getScreenWidth()
    fun getScreenHeight() = ScreenUtils.getScreenHeight()
    fun getAppScreenWidth() = ScreenUtils.getAppScreenWidth()
    fun getAppScreenHeight() = ScreenUtils.getAppScreenHeight()
    // 调用方也按属性读取
    @get:JvmName("appScreenWidth") val appScreenWidth: Int get() = getAppScreenWidth()
    @get:JvmName("appScreenHeight") val appScreenHeight: Int get() = getAppScreenHeight()
    fun isLandscape() = ScreenUtils.isLandscape()
    fun isPortrait() = ScreenUtils.isPortrait()
}
