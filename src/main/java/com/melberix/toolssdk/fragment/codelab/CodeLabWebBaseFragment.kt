/*
 * Hosts a web view that loads a code-lab tool page through a WoodToolsManager built from the
 * fragment's arguments. When the view is created, it reads the arguments, rebuilds the manager
 * around the inflated web view, shows the loading popup and starts loading. This order matters:
 * the manager needs the web view, and loading needs the manager. Session callbacks close the popup
 * on success, show an error on failure and finish the activity on an exit event.
 */
package com.melberix.toolssdk.fragment.codelab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melberix.toolssdk.R
import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.fragment.base.CTCommonLoadingFragment
import com.melberix.toolssdk.model.dsbridge.CppCookieData
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.CMToolSessionListener

/**
 * 只是承担加载工作
 */
open class CodeLabWebBaseFragment: CTCommonLoadingFragment() {

    private var toolsWebView: WoodWebView? = null

    private var sdkManager: WoodToolsManager? = null

    private var token: String? = null  //token

    private var projectCode: String? = null    //项目编号

    private var projectId: String? = null   //项目id

    private var fileUrl: String? = null   //作品路径

    private var testUrl: String? = null  //测试全URL

    /**
     * Gives subclasses the manager. It is null before onViewCreated, or when there was no context.
     */
    protected fun getCppManager(): WoodToolsManager? = sdkManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.toolsdk_fragment_code_lab_web, null)
        toolsWebView = rootView.findViewById(R.id.webView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getParams()
        createManager()
        executeLoad()
    }

    private fun getParams() {
        token = arguments?.getString(CodeLabWebFragment.BUNDLE_KEY_TOKEN)
        projectCode = arguments?.getString(CodeLabWebFragment.BUNDLE_KEY_PROJECT_CODE)
        projectId = arguments?.getString(CodeLabWebFragment.BUNDLE_KEY_PROJECT_ID)
        fileUrl = arguments?.getString(CodeLabWebFragment.BUNDLE_KEY_FILE_URL)
        testUrl = arguments?.getString(CodeLabWebFragment.BUNDLE_KEY_TEST_URL)
    }

    private fun createManager(): WoodToolsManager? {
        // Destroys any earlier manager first, so a second call does not leave it running.
        sdkManager?.destroy()
        sdkManager = null
        // With no context the manager stays null, and every later sdkManager call is skipped.
        context?.let {
            sdkManager = WoodToolsManager.Builder().setContext(it).setToolsData(ToolsData("CODE_LAB"))
                .setToolsWebView(toolsWebView).setUserData(UserData(token, 123123123L, "demo_user"))
                .setCookie(CppCookieData(token, ".edutools.example")).setSessionListener(getSessionListener()).build()
        }
        return sdkManager
    }

    open fun executeLoad() {
        showLoadingDialog()
        // The popup is requested before this check, but showLoadingDialog returns early without a
        // context anyway.
        if (context == null) {
            return
        }
        //加载具体的页面
        loadCreatePage(null, fileUrl)
    }

    /**
     * 具体的页面加载
     */
    open fun loadCreatePage(savePath: String?, fileUrl: String?) {
        // Project fields win over URLs. If projectCode or projectId is non-empty, the project is
        // loaded and both URLs are ignored. Example: a fragment from getTestInstance has no
        // project fields and no fileUrl, so its non-empty testUrl is loaded with the token.
        if (projectCode.isNullOrEmpty() && projectId.isNullOrEmpty()) {
            //没有作品路径但有测试url时加载测试url
            if (fileUrl.isNullOrEmpty() && !testUrl.isNullOrEmpty()) {
                sdkManager?.loadFullTestUrl(testUrl!!, token)
                return
            }
            // Reached when there are no project fields and no test URL applies. savePath is null
            // when this is called from executeLoad.
            sdkManager?.loadUrl(savePath, fileUrl)
        } else {
            sdkManager?.loadCodeLabProject(this.projectCode, this.projectId)
        }
    }

    private fun getSessionListener(): CMToolSessionListener {
        return object : CMToolSessionListener {
            override fun toolLoadDidStart() {

            }

            override fun toolLoadDidFinish() {
                dismissLoadDialog()
                ExtLog.dCodeLab("加载成功")
            }

            override fun toolLoadDidFail(toolsError: IResult<ToolsError>, throwable: Exception?) {
                ExtLog.dCodeLab("toolLoadDidFail: $toolsError")
                showErrorLoad(toolsError.status)
            }

            override fun toolSessionEvent(event: ToolsEvent) {
                ExtLog.dCppWork("toolSessionEvent: $event")
                // Only events flagged isKnButtonAndExit close the page; all others are only
                // logged.
                if (event.isKnButtonAndExit) {
                    exitPage()
                }
            }
        }
    }

    open fun exitPage() {
        // requireActivity throws if the fragment is no longer attached.
        requireActivity().finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the manager along with the fragment.
        sdkManager?.destroy()
    }

}
