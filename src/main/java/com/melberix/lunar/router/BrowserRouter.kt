/*
 * Opens a URI in an in-app web page, choosing a portrait or landscape page from query parameters
 * and passing the login token, user id, user code and login option it needs. In the main process
 * these values come from the account helper, the current settings and a stored preference. In any
 * other process, the values already held as statics on the portrait page class are reused for both
 * orientations.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunar.webview.LandGeneralWeb
import com.prinetia.xzz.utils.SPUtil

/**
 * 打开浏览器
 */
class BrowserRouter : IRouter {
    override fun invoke(context: Context?, uri: Uri?) {
        // 传参 isForceOrientationLands=true 或 orientation=landscape 时横屏打开

        val isForceOrientationLands = uri?.getBooleanQueryParameter(
            "isForceOrientationLands", false
        ) == true

        // The match is exact and case-sensitive, and a null uri yields false, so portrait remains
        // the fallback.
        val orientationLands =
            "landscape" == uri?.getQueryParameter("orientation")

        // default protrait
        val isProtrait = !(isForceOrientationLands || orientationLands)

        if (MainApplication.isMainProcess()) {
            val isSoftMode = SPUtil.getInstance(SPUtil.NAME_COURSE)
                .getBoolean("keySoftLight", false)

            val token = MelbeRixHelper.accountToken
            // With no cached user info, the user id falls back to 0.
            val userId = (MelbeRixHelper.getCachedUserInfo()?.id) ?: 0L
            val set = SettingConfigHelper.currentSetting
            if (isProtrait) {
                // Only the portrait page also receives the soft-light preference, and here a
                // countdown of 0.
                GeneralWebPage.startGeneralWeb(
                    context,
                    uri,
                    token,
                    userId,
                    SettingConfigHelper.userCode,
                    set.clickLogin,
                    isSoftMode, 0
                )
            } else {
                LandGeneralWeb.startGeneralWeb(
                    context,
                    uri,
                    token,
                    userId,
                    SettingConfigHelper.userCode,
                    set.clickLogin
                )
            }
        } else {
            if (isProtrait) {
                GeneralWebPage.startGeneralWeb(
                    context,
                    uri,
                    GeneralWebPage.baseToken,
                    GeneralWebPage.baseUserId,
                    GeneralWebPage.baseUserCode,
                    GeneralWebPage.showOneKeyLogin, GeneralWebPage.isSoft, GeneralWebPage.leftCountdownSecond
                )
            } else {
                // As in the main process, the landscape page gets neither the soft-mode flag nor
                // the countdown.
                LandGeneralWeb.startGeneralWeb(
                    context,
                    uri,
                    GeneralWebPage.baseToken,
                    GeneralWebPage.baseUserId,
                    GeneralWebPage.baseUserCode,
                    GeneralWebPage.showOneKeyLogin
                )
            }
        }
    }

}
