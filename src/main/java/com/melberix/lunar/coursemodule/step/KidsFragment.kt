/*
 * Embeds a web-based creation tool in a fragment and exposes it through KidsSDk so a host can
 * configure, load, save, reset and tear it down. The host sets url, materials, work id and name
 * through kidsUrl, and a listener through kidsCallBack, before initData runs. initData ties
 * CMToolsHelper to this lifecycle, then loadCMTools binds the helper to the layout's toolsWebView
 * and forwards load, failure and session events as EventInfo. loadKids then opens either the saved
 * work or the course url and applies toolbar and material settings.
 */
package com.melberix.lunar.coursemodule.step

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.creativestore.dsbridge.DWebView
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.CMToolsWorkType
import com.melberix.lunar.coursemodule.utils.ToolsCallback
import com.melberix.lunar.fragment.BaseFragment2
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import kotlinx.android.synthetic.main.fragment_kids_sdk.*
import okhttp3.internal.toLongOrDefault
import org.json.JSONObject

/**
 * 作品实例，用于控制作品的外部交互操作保存，撤销等
 */
class KidsFragment : BaseFragment2(), KidsSDk {

    /**
     * Replaced only by non-empty kidsUrl values or by a successful save; loadKids opens it as
     * saved work only when it parses to a long above 0.
     */
    var workId: String? = null

    /**
     * True while a save is pending; it resets when the save result arrives.
     */
    var isSave: Boolean = false

    private var workName: String? = null

    private var url: String? = null

    private var materialsUrl: String? = null

    /**
     * Null until kidsCallBack is called, so tool events raised before that are dropped.
     */
    var callBack: ((EventInfo) -> Unit)? = null
        private set

    override fun kidsSave(name: String?, isSuccess: (SaveResult?) -> Unit) {
        // A second save while one is pending returns at once and its isSuccess is never invoked.
        if (isSave) return
        isSave = true
        // 默认命名
        val realName = if (TextUtils.isEmpty(name)) {
            // The name falls back to workName, then to the current millisecond timestamp as text.
            if (TextUtils.isEmpty(workName)) System.currentTimeMillis().toString() else workName.toString()
        } else name.toString()
        CMToolsHelper.saveWork(realName) { result ->
            isSave = false
            // A null result leaves workId unchanged; otherwise the returned id is kept so a later
            // non-reload load opens the saved work.
            result?.let { workId = it.workId.toLong().toString() }
            isSuccess(result)
        }
    }

    /**
     * 作品相关回调
     */
    override fun kidsOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        CMToolsHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 初始状态
     */
    override fun kidsRedo() {
        // Reloads from url through reloadWork, ignoring workId, and reapplies the toolbar and
        // material settings.
        loadKids(true)
    }

    override fun kidsOnPause() {
        // Safe-call: does nothing if the view is not inflated.
        toolsWebView?.dWebView?.onPause()
    }

    override fun kidsOnResume() {
        toolsWebView?.dWebView?.onResume()
    }

    override fun kidsOnDestroy() {
        // Any exception during teardown is swallowed.
        runCatching {
            toolsWebView?.removeCallbacks(null)
            // The shared helper is destroyed only while it is still bound to this fragment's view.
            if (CMToolsHelper.isThisWebView(toolsWebView)) {
                CMToolsHelper.destroy()
            }
        }
    }

    override fun kidsUrl(url: String?, materialsUrl: String?, workId: String?, workName: String?) {
        this.url = url
        this.materialsUrl = materialsUrl
        // Empty id or name keeps the earlier value, while url and materialsUrl are always
        // replaced, even by null.
        if (!TextUtils.isEmpty(workId)) {
            this.workId = workId
        }
        if (!TextUtils.isEmpty(workName)) {
            this.workName = workName
        }
    }

    override fun kidsCallBack(content: (EventInfo) -> Unit) {
        callBack = content
    }

    override fun initData() {
        lifecycle.addObserver(CMToolsHelper)
        // Without an attached context nothing is loaded.
        context?.let { loadCMTools(it) }
    }

    /**
     * With reload true, helper setup and user data are skipped and only loadKids runs.
     */
    fun loadCMTools(context: Context, reload: Boolean = false) {
        if (!reload) {
            // This WebView switch is static, so it applies to every WebView in the process.
            DWebView.setWebContentsDebuggingEnabled(false)
            CMToolsHelper.init(context, toolsWebView, CMToolsWorkType.ROKI, object : ToolsCallback {
                override fun loadSuccess() {
                    callBack?.invoke(EventInfo("toolLoadDidFinish"))
                }

                override fun loadFail(errorCode: Int, extension: String) {
                    // The extension text is not forwarded.
                    callBack?.invoke(EventInfo("toolLoadDidFail", errorCode))
                }

                override fun sessionEvent(sessionName: ToolsEvent) {
                    callBack?.invoke(EventInfo("sessionEvent", sessionName))
                }

                override fun changeOrientation(isLandscape: Boolean) {
                    changeActivityOrientation(isLandscape)
                }

            })
            // 设置用户信息
            MelbeRixAccount.getCachedUserInfo()?.let { userInfo ->
                CMToolsHelper.setUserData(
                    MelbeRixHelper.accountToken, userInfo.id.toLong(),
                    userInfo.nickname,
                    success = {},
                    fail = { _, _ -> }
                )
            }
        }
        loadKids()
    }

    // 设置横竖屏模式
    fun changeActivityOrientation(isLandscape: Boolean) {
        // Does nothing when the fragment has no activity.
        activity?.requestedOrientation = if (isLandscape) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun loadKids(reload: Boolean = false) {
        if (reload) {
            CMToolsHelper.reloadWork(url) {}
        } else {
            workId?.let {
                // For example "123" opens saved work 123, while "0", "-5" or "abc" fall back to
                // the course url.
                if (it.toLongOrDefault(0) > 0) {
                    CMToolsHelper.loadWork(workId)
                } else {
                    CMToolsHelper.loadWork(courseUrl = url)
                }
            } ?: CMToolsHelper.loadWork(courseUrl = url)
        }
        // 隐藏保存直接发布的按钮
        CMToolsHelper.visibleUploadButton(false, {}, { _, _ -> })
        // 自定义工作区顶部栏
        CMToolsHelper.setConfigurations(
            option = mapOf(
                "exit" to false,
                "save" to JSONObject(
                    mapOf(
                        "workName" to workName,
                        "showButton" to false
                    )
                )
            ),
            success = {},
            fail = { _, _ -> })
        // The material library is configured only when materialsUrl is non-empty.
        if (!TextUtils.isEmpty(materialsUrl)) {
            // 设置素材库
            CMToolsHelper.setMaterialConfigs(
                mapOf(
                    "all" to materialsUrl.orEmpty(),
                    "hideDefaultCategories" to false
                ),
                success = {},
                fail = { _, _ -> }
            )
        }
    }

    override fun contentViewId() = com.melberix.lunarb2c.R.layout.fragment_kids_sdk

    /**
     * Lets a host holding only KidsSDk attach this as a Fragment.
     */
    override fun kidsFragment() = this@KidsFragment

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
