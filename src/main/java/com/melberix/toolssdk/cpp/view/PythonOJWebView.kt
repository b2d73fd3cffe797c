package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.util.AttributeSet
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop

/**
 * Adds no behaviour: it re-lists the abstract members of CppWebViewWork. A concrete view must
 * supply them and inherits the save, share and load forwarding unchanged.
 */
abstract class PythonOJWebView(context: Context, attributeSet: AttributeSet?) :
	CppWebViewWork(context, attributeSet) {
	/**
	 * toolType and enterFrom are attached to every save log event.
	 */
	abstract override val toolType: String

	abstract override val enterFrom: String

	abstract override val headerToken: String

	abstract override val workTypeAndEnterFrom: Pair<String, String>

	abstract override fun setBindPhoneResult(bindPhoneResult: Boolean)

	abstract override fun setLoginResult(loginResult: Boolean)

	abstract override fun setAccountListener(accountListener: AccountJsApi.AccountListener)

	abstract override fun setPythonCapture(pythonCapture: (success: (String) -> Unit) -> Unit)

	abstract override fun setVideoPlayCompleteListener(
		videoPlayCompleteListener: (
			videoData: CodeLabVideoData,
			onVideoContentComplete: (success: Boolean, all: Boolean) -> Unit,
		) -> Unit,
	)

	abstract override fun setStateButtonsListener(stateButtonListener: LoadingFullScreenPop.ButtonOnClickListener)

	abstract override fun setCameraPrepareListener(cameraPrepareListener: (success: (isBoughtFirstHD: Boolean) -> Unit) -> Unit)

	abstract override fun setCameraCloseCallback(cameraCloseCallback: () -> Unit)
}
