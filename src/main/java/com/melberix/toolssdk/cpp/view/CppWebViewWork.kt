/*
 * Bridges native calls to a web page's application object. Each work operation passes its
 * arguments to jsObjectManager?.getApplication() and, when the page replies with a
 * CppWebReturnResult, sends it to the caller's success or fail callback according to isSuccess.
 * Failures pass the result code and the error message, with a null message turned into an empty
 * string. If jsObjectManager or its application is null, the call is dropped and neither callback
 * runs.
 */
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

abstract class CppWebViewWork(context: Context, attributeSet: AttributeSet?) :
	CppWebViewCallHandler(context, attributeSet) {
	/**
	 * Starts false, so isLoadSucceed reports false until something calls setLoadSucceed(true);
	 * nothing in this class sets it itself.
	 */
	private var loadSucceed = false

	override fun isLoadSucceed(): Boolean = loadSucceed

	override fun setLoadSucceed(loadSucceed: Boolean) {
		this.loadSucceed = loadSucceed
	}

	override fun executeRegExp(
		data: CppExecuteRegExpReqData?,
		success: (data: CppExecuteRegExpRspData) -> Unit,
		fail: (Int, String) -> Unit,
	) {
		jsObjectManager?.getApplication()?.executeRegExp(data) { webReturnResult ->
			if (webReturnResult.isSuccess) {
				// The payload is asserted non-null with !!, so if getSuccessData returns null for
				// a successful result, a NullPointerException is thrown inside the reply callback
				// instead of fail being called.
				success(webReturnResult.getSuccessData(CppExecuteRegExpRspData::class.java)!!)
			} else {
				fail(webReturnResult.code, webReturnResult.errorMessage.orEmpty())
			}
		}
	}

	override fun saveWork(
		projectId: String?,
		timeRange: String?,
		success: (data: SaveWorkResult) -> Unit,
		fail: (Int, String) -> Unit,
	) {
		jsObjectManager?.getApplication()?.saveWork(projectId, timeRange) { webReturnResult ->
			if (webReturnResult.isSuccess) {
				success(webReturnResult.getSuccessData(SaveWorkResult::class.java)!!)
				// The save event is logged only after the success callback returns, so an
				// exception thrown by success skips the log; tool type and entry point come from
				// getToolType and getEnterFrom.
				WorkLogEventUtils.save(
					isSuccess = true,
					toolType = getToolType(),
					enterFrom = getEnterFrom(),
				)
			} else {
				fail(webReturnResult.code, webReturnResult.errorMessage.orEmpty())
				// The raw error message, which may be null, is logged as timeDes, unlike the
				// empty-string fallback passed to fail.
				WorkLogEventUtils.save(
					isSuccess = false,
					toolType = getToolType(),
					enterFrom = getEnterFrom(),
					timeDes = webReturnResult.errorMessage,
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
		jsObjectManager?.getApplication()?.shareWork(description, shareTo) { webReturnResult ->
			if (webReturnResult.isSuccess) {
				success(webReturnResult.getSuccessData(SaveWorkResult::class.java)!!)
			} else {
				fail(webReturnResult.code, webReturnResult.errorMessage.orEmpty())
			}
		}
	}

	override fun playWork(
		success: (() -> Unit)?,
		fail: ((Int, String) -> Unit)?,
	) {
		// Both callbacks are optional here, so a null success or fail silently drops that outcome.
		jsObjectManager?.getApplication()?.playWork {
			if (it.isSuccess) {
				success?.invoke()
			} else {
				fail?.invoke(it.code, it.errorMessage.orEmpty())
			}
		}
	}

	override fun setWork(
		content: String,
		success: (data: CppWebReturnResult) -> Unit,
		fail: (Int, String) -> Unit,
	) {
		jsObjectManager?.getApplication()?.setWork(content) {
			if (it.isSuccess) {
				// The whole result is passed to success unchanged, without extracting a typed
				// payload as the methods above do.
				success(it)
			} else {
				fail(it.code, it.errorMessage.orEmpty())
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
		jsObjectManager?.getApplication()?.pythonLoadWork(projectId, workVersion, sideBarData) {
			if (it.isSuccess) {
				success()
			} else {
				fail(it.code, it.errorMessage.orEmpty())
			}
		}
	}

	override fun getConfigurations(configName: String, success: (configurations: CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
		jsObjectManager?.getApplication()?.getConfigurations(configName) {
			if (it.isSuccess) {
				success(it)
			} else {
				fail(it.code, it.errorMessage.orEmpty())
			}
		}
	}

	override fun checkIfCurrentWoodProjectEmpty(success: (code: CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
		jsObjectManager?.getApplication()?.checkIfCurrentWoodProjectEmpty {
			if (it.isSuccess) {
				success(it)
			} else {
				fail(it.code, it.errorMessage.orEmpty())
			}
		}
	}

	override fun checkIfCurrentWoodProjectChanged(payload: JSONObject, success: (code: CppWebReturnResult) -> Unit, fail: (Int, String) -> Unit) {
		jsObjectManager?.getApplication()?.checkIfCurrentWoodProjectChanged(payload) {
			if (it.isSuccess) {
				success(it)
			} else {
				fail(it.code, it.errorMessage.orEmpty())
			}
		}
	}
}
