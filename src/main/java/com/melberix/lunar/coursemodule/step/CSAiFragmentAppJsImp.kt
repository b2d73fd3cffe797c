/*
 * Answers web-page JS calls for the hosting CSAiFragment. It exposes the fragment's activity,
 * drives the fragment's load view through its loading, hidden and error states, reports the cached
 * user id, and answers album-permission requests through the dsbridge completion handler. Each
 * method reads the fragment when it is called, so results follow the fragment's current attachment
 * state.
 */
package com.melberix.lunar.coursemodule.step

import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.melberix.lunar.bean.TemplateToCreatePage
import com.melberix.lunar.bean.WebTitleConfig
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.webview.JsInterface
import com.melberix.lunarb2c.R

import wendu.dsbridge.CompletionHandler

class CSAiFragmentAppJsImp(private val fragment: CSAiFragment) : JsInterface {

    override fun getAct(): AppCompatActivity? {
        // Yields null while the fragment has no activity.
        return fragment.activity as AppCompatActivity?
    }

    override fun templateToCreatePage(templateToCreatePage: TemplateToCreatePage) {
    }

    override fun modifyNativeTitle(webTitleConfig: WebTitleConfig) {
    }

    override fun getWebTitle(): String {
        return ""
    }

    override fun showLoading() {
        fragment.loadView?.showLoading()
    }

    override fun hideLoading() {
        fragment.loadView?.hide()
    }

    override fun showError() {
        fragment.loadView?.apply {
            showError()
            // The hint reports a page load error when a network is available, and asks the user to
            // check the Wi-Fi setting when none is.
            errorView?.findViewById<TextView>(R.id.ftv_hint)?.apply {
                text =
                    fragment.getString(if (NetUtils.isNetworkAvailable(fragment.context)) R.string.load_web_error else R.string.check_wifi_setting)
            }
        }
    }

    override fun getUserID(): Long {
        // Falls back to 0 when no user info is cached.
        return MelbeRixHelper.getCachedUserInfo()?.id ?: 0
    }

    override fun fullScreen() {
    }

    override fun askingForAlbumPermissions(needCheck: Boolean, handler: CompletionHandler<Any>) {
        fragment.context?.let { context ->
            if (needCheck) {
                handler.complete(PermissionUtils.checkPermission(context, buildImagePermissions()))
            } else {
                RequestPermissionHelper.checkPermission(
                    context,
                    "需要读写文件权限",
                    "需要文件权限才能访问相册哦",
                    buildImagePermissions()
                ) {
                    handler.complete(it)
                }
            }
        }
    }

    override fun forcePortraitScreen() {
    }

    override fun forceLandscapeScreen() {
    }
}
