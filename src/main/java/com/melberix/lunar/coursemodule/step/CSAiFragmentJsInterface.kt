/*
 * Bridges web page calls to CSAiFragment. Loading and error states go to the fragment's loadView,
 * the user id comes from the cached user info, and album-permission queries are answered through
 * the dsbridge CompletionHandler. Callbacks for screen modes, titles and template pages do nothing
 * here.
 */
package com.melberix.lunar.coursemodule.step

import androidx.appcompat.app.AppCompatActivity
import android.widget.TextView

import wendu.dsbridge.CompletionHandler

import com.melberix.lunar.bean.TemplateToCreatePage
import com.melberix.lunar.bean.WebTitleConfig
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.webview.JsInterface
import com.melberix.lunarb2c.R

class CSAiFragmentJsInterface(private val fragment: CSAiFragment) : JsInterface {
    override fun getAct(): AppCompatActivity? {
        // A null activity passes the nullable cast, but a non-null activity that is not an
        // AppCompatActivity throws ClassCastException.
        return fragment.activity as AppCompatActivity?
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
            errorView?.run {
                // The hint text depends on the network state. With no network it asks the user to
                // check the connection; otherwise it reports a page-load error.
                findViewById<TextView>(R.id.ftv_hint)?.text =
                    fragment.getString(
                        if (NetUtils.isNetworkAvailable(fragment.context)) {
                            R.string.load_web_error
                        } else {
                            R.string.check_wifi_setting
                        }
                    )
            }
        }
    }

    override fun getUserID(): Long {
        // Falls back to 0 when no user info is cached.
        return MelbeRixHelper.getCachedUserInfo()?.id ?: 0L
    }

    // checkOnly: only report the current permission state, without asking the user
    override fun askingForAlbumPermissions(checkOnly: Boolean, handler: CompletionHandler<Any>) {
        // When the fragment has no context, neither branch runs and the handler is not completed.
        fragment.context?.let {
            if (checkOnly) {
                // Answers at once with the current grant state for the image permissions.
                handler.complete(
                    PermissionUtils.checkPermission(
                        it,
                        buildImagePermissions()
                    )
                )
            } else {
                // Prompts the user with the given title and content, then completes the handler
                // with the final grant result.
                RequestPermissionHelper.checkPermission(
                    it,
                    title = "需要读写文件权限",
                    content = "需要文件权限才能访问相册哦",
                    buildImagePermissions()
                ) { hasPermission: Boolean ->
                    handler.complete(hasPermission)
                }
            }
        }
    }

    override fun fullScreen() {
    }

    override fun forceLandscapeScreen() {
    }

    override fun forcePortraitScreen() {
    }

    override fun getWebTitle(): String {
        return ""
    }

    override fun modifyNativeTitle(webTitleConfig: WebTitleConfig) {
    }

    override fun templateToCreatePage(templateToCreatePage: TemplateToCreatePage) {
    }
}
