/*
 * Adds the app-facing layer on top of the JS bridge. It reads the token, tool type and entry
 * source from toolsManager, and checks whether a host may receive the token. It shows and removes
 * a cover and a loading/error state view over the WebView. Native camera, video and Python
 * callbacks are passed to jsObjectManager. Keyboard height changes are forwarded to the page
 * through CppOnMessageCallWeb.
 */
package com.melberix.toolssdk.cpp.view

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.melberix.toolssdk.R
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.melberix.toolssdk.view.pop.LoadingFullScreenView
import com.nemo.commonui.xpopup.util.KeyboardUtils

abstract class CppWebViewBiz : CppWebViewOnMessage {

    private var coverView: View? = null

    private var stateView: LoadingFullScreenView? = null

    private var screenHeight: Int = 0

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screenHeight = wm.defaultDisplay.height
    }

    override fun getHeaderToken(): String {
        // An empty string is returned when there is no manager or no token.
        return toolsManager?.userToken ?: ""
    }

    override fun isTokenHost(host: String?): Boolean {
        // Leading dots are trimmed, so a cookie domain of ".example.com" is matched as
        // "example.com".
        val domain = toolsManager?.cookieData?.domain?.trimStart('.')
        // Without a cookie domain, only the exact host of the last loaded URL matches. A null last
        // URL parses to a null host, so nothing matches.
        if (domain.isNullOrEmpty()) return host != null && host == Uri.parse(getLastUrl().orEmpty()).host
        // A host matches if it equals the domain or ends with "." + domain. For example,
        // "api.example.com" matches, "badexample.com" does not, and a null host never does.
        return host == domain || host?.endsWith(".$domain") == true
    }

    override fun getWorkTypeAndEnterFrom(): Pair<String, String> {
        // Null values become empty strings so the Pair never holds null.
        return Pair(getToolType() ?: "", getEnterFrom() ?: "")
    }

    private fun createCoverView() {
        if (coverView == null) {
            coverView = View(context)
        }
        // The background is reapplied on every call, even when the view is reused.
        coverView?.setBackgroundResource(R.color.toolsdk_color_b0)
    }

    private fun addCoverView() {
        // The parent check stops a second addView of an already attached child, which ViewGroup
        // rejects with IllegalStateException.
        if (coverView != null && coverView?.parent == null) {
            addView(coverView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun showStateCover() {
        createCoverView()
        addCoverView()
    }

    private fun createStateView() {
        if (stateView == null) {
            stateView = LoadingFullScreenView(context)
        }
    }

    private fun addStateView() {
        if (stateView != null && stateView?.parent == null) {
            addView(stateView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun dismissStateView() {
        ExtLog.dLoadResult("多状态移除view")
        // The fields are kept, so a later show call re-adds the same views through the parent
        // check.
        removeView(coverView)
        removeView(stateView)
        stateView?.stopAnim()
    }

    override fun showStateError(type: Int) {
        ExtLog.dLoadResult("多状态显示加载错误")
        createStateView()
        addStateView()
        // The view is created and attached lazily. The message comes from CMTStatus for the given
        // load error type.
        stateView?.showError(CMTStatus.getLoadErrorStr(type))
    }

    override fun setStateButtonsListener(stateButtonsListener: LoadingFullScreenPop.ButtonOnClickListener) {
        // The view is created here but not attached, so the listener is already set when
        // showStateError adds it later.
        createStateView()
        stateView?.setButtonsOnClickListener(stateButtonsListener)
    }

    override fun setCameraPrepareListener(cameraPrepareListener: ((Function1<Boolean, Unit>) -> Unit)?) {
        // This and the setters below forward to jsObjectManager. If called before
        // addJavaScriptObjects, the manager is null and the callback is dropped.
        jsObjectManager?.setCameraPrepareListener(cameraPrepareListener)
    }

    override fun setCameraCloseCallback(cameraCloseCallback: (() -> Unit)?) {
        jsObjectManager?.setCameraCloseCallback(cameraCloseCallback)
    }

    override fun setVideoPlayCompleteListener(videoPlayCompleteListener: ((CodeLabVideoData?, ((Boolean, Boolean) -> Unit)) -> Unit)?) {
        jsObjectManager?.setVideoPlayCompleteListener(videoPlayCompleteListener)
    }

    override fun setPythonCapture(pythonCapture: ((Function1<String, Unit>) -> Unit)?) {
        jsObjectManager?.setPythonCapture(pythonCapture)
    }

    override fun initKeyboardListener() {
        keyboardListener()
    }

    private fun keyboardListener() {
        // This replaces any insets listener already set on the root view.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val keyboardHeight = imeInsets.bottom
            val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

            // The IME bottom inset is sent as the keyboard height, so the page also receives 0
            // when the keyboard closes.
            CppOnMessageCallWeb.postSoftKeyboardChangedEvent(this, keyboardHeight)
            ExtLog.dCppRun("Keyboard height: $keyboardHeight")
            // The insets are returned unchanged, not consumed.
            insets
        }
    }

    override fun removeKeyboardListener() {
        val activity = context as? Activity
        // The decor view is passed only when the context is an Activity; otherwise null is passed.
        KeyboardUtils.removeLayoutChangeListener(activity?.window?.decorView, this)
        // Setting null clears the insets listener installed by keyboardListener.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, null)
    }

    abstract override fun setAccountListener(accountListener: AccountJsApi.AccountListener?)
    abstract override fun setLoginResult(loginResult: Boolean)
    abstract override fun setBindPhoneResult(loginResult: Boolean)

    override fun getToolType(): String? {
        return toolsManager?.toolType
    }

    override fun getEnterFrom(): String? {
        return toolsManager?.getEnterFrom()
    }

    override fun onDestroy() {
        // The parent teardown runs before the state view releases its own resources.
        super.onDestroy()
        stateView?.onDestroy()
    }

}
