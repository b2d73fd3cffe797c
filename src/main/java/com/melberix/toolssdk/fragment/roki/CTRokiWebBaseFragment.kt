/*
 * Hosts a web tool page by inflating a layout with a ToolsWebView, reading token, work id, test
 * url and simple flag from arguments, building a CMToolsManager around that view and then loading
 * the page. onViewCreated runs these steps in that order because the manager needs the view and
 * parameters, and loading needs the manager. The manager is published to CTRokiWebBizFragment
 * through setTestManager, gets the fragment's resume, stop and destroy calls, and is unpublished
 * on destroy. Load callbacks dismiss the loading dialog, show an error state, or finish the
 * activity on an exit event.
 */
package com.melberix.toolssdk.fragment.roki

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.melberix.toolssdk.R
import com.melberix.toolssdk.fragment.base.CTCommonLoadingFragment
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.ToolsWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class CTRokiWebBaseFragment : CTCommonLoadingFragment() {

    private var sdkManager: CMToolsManager? = null
    private var toolsWebView: ToolsWebView? = null

    private var testUrl: String? = null
    private var token: String? = null
    private var workId: String? = null
    internal var simple: Boolean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.toolsdk_fragment_create_bcm, null)
        // Kept so createManager can hand the same view to the manager builder.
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
        token = arguments?.getString(CTRokiWebFragment.BUNDLE_KEY_TOKEN)
        workId = arguments?.getString(CTRokiWebFragment.BUNDLE_KEY_WORK_ID)
        testUrl = arguments?.getString(CTRokiWebFragment.BUNDLE_KEY_TEST_URL)
        // Null only when there are no arguments; otherwise a missing key gives false.
        simple = arguments?.getBoolean(CTRokiWebFragment.BUNDLE_KEY_SIMPLE, false)
    }

    /**
     * Without a context no manager is built and sdkManager keeps its earlier value; a missing
     * stored user gives userId -1 and a null username. onViewCreated ignores the returned value.
     */
    private fun createManager(): CMToolsManager? {
        context?.let {
            val userData = CMToolsManager.getUserData()
            sdkManager = CMToolsManager.Builder()
                .setContext(it)
                .setToolsData(ToolsData("ROKI"))
                .setToolsWebView(toolsWebView)
                .setUserData(UserData(token, userData?.userId ?: -1, userData?.username))
                .setSessionListener(sessionListener)
                .build()
        }
        // Runs even when no context was available, so CTRokiWebBizFragment may receive null here.
        CTRokiWebBizFragment.setTestManager(sdkManager)
        return sdkManager
    }

    /**
     * The loading dialog shown here is dismissed in toolLoadDidFinish; if context is null nothing
     * loads and the dialog stays.
     */
    open fun executeLoad() {
        showLoadingDialog()
        context?.let {
            loadCreatePage(workId)
        }
    }

    /**
     * The work id wins whenever it is non-empty; for example, with workId "" and a test url set,
     * the test url loads, but with both empty loadUrl still gets the empty id.
     */
    open fun loadCreatePage(workId: String?) {
        // 没有作品 id 时，有测试地址则直接加载测试地址
        if (workId.isNullOrEmpty() && !testUrl.isNullOrEmpty()) {
            sdkManager?.loadTestFullUrl(testUrl!!)
            return
        }
        sdkManager?.loadUrl(workId)
    }

    /**
     * 作品加载回调
     */
    private val sessionListener: CMToolSessionListener
        get() = object : CMToolSessionListener {
            // The property getter builds a new listener on each access; createManager reads it
            // once, so a single instance reaches the manager. Load start needs no handling.
            override fun toolLoadDidStart() {
            }

            override fun toolLoadDidFinish() {
                dismissLoadDialog()
                ExtLog.dCodeLab("加载成功")
                // After a one-second delay on the IO dispatcher, simple mode adds one fixed image
                // material; lifecycleScope cancels the wait if the fragment is destroyed first.
                lifecycleScope.launch(Dispatchers.IO) {
                    delay(1000)
                    if (simple == true) {
                        val imgUrl =
                            "https://cdn-common.example/dev/952/100A2E4AC34A438AA6F401FD8262E59B/5572.png"
                        CTRokiWebBizFragment.addMaterials(true, imgUrl)
                    }
                }
            }

            override fun toolLoadDidFail(error: IResult<ToolsError>, throwable: Exception?) {
                ExtLog.dCodeLab("toolLoadDidFail: $error")
                // Only the error status reaches the error view; the throwable is not used.
                showErrorLoad(error.status)
            }

            override fun toolSessionEvent(toolsEvent: ToolsEvent) {
                ExtLog.dCppWork("toolSessionEvent: $toolsEvent")
                // Other events are only logged.
                if (toolsEvent.isKnButtonAndExit) {
                    exitPage()
                }
            }
        }

    open fun exitPage() {
        // requireActivity throws if the fragment is no longer attached.
        requireActivity().finish()
    }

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
        // Unpublished before destroying so CTRokiWebBizFragment stops holding the manager being
        // torn down.
        CTRokiWebBizFragment.setTestManager(null)
        sdkManager?.destroy()
    }
}
