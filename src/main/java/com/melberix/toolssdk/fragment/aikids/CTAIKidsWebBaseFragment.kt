/*
 * Hosts a WoodWebView in a fragment and drives it through a WoodToolsManager for the AI_KIDS tool.
 * On view creation it reads the token and URLs from the arguments, builds a manager bound to the
 * web view and a session listener, then starts loading. The listener closes the loading dialog,
 * shows load errors, and turns session events into exit or save-and-finish actions. The manager is
 * state shared by the load, listener and lifecycle code, so it must exist before executeLoad runs.
 */
package com.melberix.toolssdk.fragment.aikids

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.melberix.toolssdk.R
import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.fragment.base.CTCommonLoadingFragment
import com.melberix.toolssdk.fragment.roki.CTRokiWebBizFragment
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.CMToolSessionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class CTAIKidsWebBaseFragment : CTCommonLoadingFragment() {

    /**
     * Set in onCreateView and handed to the manager builder, so the view must exist before
     * createManager runs.
     */
    private var toolsWebView: WoodWebView? = null
    private var sdkManager: WoodToolsManager? = null

    // token
    private var token: String? = null

    // 课程地址
    private var courseUrl: String? = null

    // 测试地址
    private var testUrl: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.toolsdk_fragment_code_lab_web, null)
        toolsWebView = view.findViewById(R.id.webView)
        return view
    }

    /**
     * Order matters: getParams fills the token and URLs that createManager and loadCreatePage
     * read, and createManager must run before executeLoad or every load call hits a null manager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 加载任务
        getParams()
        createManager()
        executeLoad()
    }

    private fun getParams() {
        token = arguments?.getString(CTAIKidsWebFragment.BUNDLE_KEY_TOKEN)
        courseUrl = arguments?.getString(CTAIKidsWebFragment.BUNDLE_KEY_COURSE_URL)
        testUrl = arguments?.getString(CTAIKidsWebFragment.BUNDLE_KEY_TEST_URL)
    }

    /**
     * Destroys any earlier manager before building a new one; without a context sdkManager stays
     * null, and the later load and lifecycle calls do nothing.
     */
    private fun createManager(): WoodToolsManager? {
        sdkManager?.destroy()
        sdkManager = null
        context?.let {
            sdkManager = WoodToolsManager.Builder()
                .setContext(it)
                .setToolsData(ToolsData("AI_KIDS"))
                .setToolsWebView(toolsWebView)
                .setUserData(UserData(token, 123123123, "demo_user"))
                .setSessionListener(getSessionListener())
                .build()
        }
        return sdkManager
    }

    protected fun getCppManager(): WoodToolsManager? {
        return sdkManager
    }

    /**
     * Shows the dialog that toolLoadDidFinish later dismisses.
     */
    open fun executeLoad() {
        showLoadingDialog()
        context?.let {
            loadCreatePage(courseUrl)
        }
    }

    /**
     * The test URL is used only when courseUrl is null or empty and testUrl is set: a
     * getTestInstance fragment has no course URL, so it takes that branch; when both are set,
     * courseUrl is loaded.
     */
    open fun loadCreatePage(courseUrl: String?) {
        if (courseUrl.isNullOrEmpty() && !testUrl.isNullOrEmpty()) {
            // 加载测试地址，使用完整地址加载，但需要携带token
            sdkManager?.loadFullTestUrl(testUrl!!, token)
            return
        }
        sdkManager?.loadUrl(url = courseUrl)
    }

    private fun getSessionListener(): CMToolSessionListener {
        return object : CMToolSessionListener {
            override fun toolLoadDidFinish() {
                dismissLoadDialog()
                ExtLog.dCodeLab("加载成功")
                // 延迟1s后通知页面客户端已就绪
                lifecycleScope.launch(Dispatchers.IO) {
                    delay(1000L)
                    getCppManager()?.callAIKidsClientReady(
                        {
                            ExtLog.dAIKids("通知ready成功")
                        },
                        { _, _ ->
                            ExtLog.dAIKids("通知ready失败")
                        }
                    )
                }
            }

            override fun toolLoadDidStart() {
            }

            override fun toolLoadDidFail(toolsError: IResult<ToolsError>, error: Exception?) {
                ExtLog.dCodeLab("toolLoadDidFail: $toolsError")
                // 页面加载失败
                showErrorLoad(toolsError.status)
            }

            override fun toolSessionEvent(arg: ToolsEvent) {
                ExtLog.dCppWork("toolSessionEvent: $arg")
                val id = arg.target.id
                val actionType = arg.value?.get("type")
                val url = arg.value?.get("url")?.toString()
                // True only when the event's materialType equals "actor"; any other value or a
                // missing one gives false.
                val materialType =
                    if (arg.value?.get("materialType") == "actor") true else false
                if (arg.isKnButtonAndExit) {
                    exitPage()
                }
                if (id == "AI_KIDS") {
                    // Saves the url, or "empty" when the event has none, then closes the whole
                    // activity.
                    if (actionType == "SAVE") {
                        // 保存到素材
                        CTRokiWebBizFragment.addMaterials(materialType, url ?: "empty")
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    open fun exitPage() {
        requireActivity().finish()
    }

    /**
     * Each lifecycle callback is forwarded to the manager when it exists, and onDestroy releases
     * it.
     */
    override fun onResume() {
        super.onResume()
        sdkManager?.onResume()
    }

    override fun onStop() {
        super.onStop()
        sdkManager?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        sdkManager?.destroy()
    }
}
