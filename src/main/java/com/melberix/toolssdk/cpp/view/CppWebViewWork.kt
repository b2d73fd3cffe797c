package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.util.AttributeSet
import com.melberix.toolssdk.func.logevent.WorkLogEventUtils
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpReqData
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import org.json.JSONObject

/**
 * Bridges work actions to the page's script application. Each call goes through jsObjectManager
 * and is routed to success or fail by isSuccess. Account, camera and video setters stay abstract
 * for subclasses.
 */
abstract class CppWebViewWork(context: Context, attributeSet: AttributeSet?) :
	CppWebViewCallHandler(context, attributeSet) {
	override var isLoadSucceed = false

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

	override fun executeRegExp(
		data: CppExecuteRegExpReqData?,
		success: (data: CppExecuteRegExpRspData) -> Unit,
		fail: (Int, String) -> Unit,
	) {
		// If jsObjectManager or its application is null, the call is dropped and neither success
		// nor fail runs. This holds for every forwarding method here, so callers must not wait on
		// a callback.
		jsObjectManager?.application?.executeRegExp(data) { webReturnResult ->
			if (webReturnResult.isSuccess) {
				// Only the success path decodes a payload; fail gets the raw code and error
				// message.
				success(webReturnResult.getSuccessData(CppExecuteRegExpRspData::class.java))
			} else {
				fail(webReturnResult.code, webReturnResult.errorMessage)
			}
		}
	}

	override fun saveWork(
		projectId: String?,
		timeRange: String?,
		success: (data: SaveWorkResult) -> Unit,
		fail: (Int, String) -> Unit,
	) {
		jsObjectManager?.application?.saveWork(projectId, timeRange) { webReturnResult ->
			if (webReturnResult.isSuccess) {
				// success runs before the save event is logged, so an exception thrown from it
				// skips the log.
				success(webReturnResult.getSuccessData(SaveWorkResult::class.java))
				WorkLogEventUtils.save(
					success = true,
					toolType = toolType,
					enterFrom = enterFrom,
				)
			} else {
				fail(webReturnResult.code, webReturnResult.errorMessage)
				// Failed saves are logged with the page's error message as the reason.
				WorkLogEventUtils.save(
					success = false,
					toolType = toolType,
					enterFrom = enterFrom,
					failMsg = webReturnResult.errorMessage,
				)
			}
		}
	}

	override fun shareWork(
		description: String?,
		shareTo: Int?,
		success: (data: SaveWorkResult) -> Unit,
		fail: (Int, String) -> Unit,
	) {
		jsObjectManager?.application?.shareWork(description, shareTo) { webReturnResult ->
			if (webReturnResult.isSuccess) {
				success(webReturnResult.getSuccessData(SaveWorkResult::class.java))
			} else {
				fail(webReturnResult.code, webReturnResult.errorMessage)
			}
		}
	}

	override fun playWork(
		success: (() -> Unit)?,
		fail: ((Int, String) -> Unit)?,
	) {
		jsObjectManager?.application?.playWork(null)
	}

	override fun setWork(
		content: String,
		success: (data: CppWebReturnResult) -> Unit,
		fail: (Int, String) -> Unit,
	) {
		// Unlike saveWork, the whole result is passed back undecoded, leaving parsing to the
		// caller.
		jsObjectManager?.application?.setWork(content) {
			if (it.isSuccess) {
				success(it)
			} else {
				fail(it.code, it.errorMessage)
			}
		}
	}

	override fun pythonLoadWork(
		projectId: String?,
		workVersion: String?,
		sideBarData: String?,
		success: () -> Unit,
		fail: (Int, String) -> Unit,
	) {
		jsObjectManager?.application?.pythonLoadWork(projectId, workVersion, sideBarData) {
			if (it.isSuccess) {
				success()
			} else {
				fail(it.code, it.errorMessage)
			}
		}
	}

	override fun getConfigurations(configName: String, success: (configurations: CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
		jsObjectManager?.application?.getConfigurations(configName) {
			if (it.isSuccess) {
				success(it)
			} else {
				fail(it.code, it.errorMessage)
			}
		}
	}

	override fun checkIfCurrentWoodProjectEmpty(success: (code: CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
		jsObjectManager?.application?.checkIfCurrentWoodProjectEmpty {
			if (it.isSuccess) {
				success(it)
			} else {
				fail(it.code, it.errorMessage)
			}
		}
	}

	override fun checkIfCurrentWoodProjectChanged(payload: JSONObject, success: (code: CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
		jsObjectManager?.application?.checkIfCurrentWoodProjectChanged(payload) {
			if (it.isSuccess) {
				success(it)
			} else {
				fail(it.code, it.errorMessage)
			}
		}
	}
}
