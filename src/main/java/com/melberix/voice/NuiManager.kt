/*
 * Wraps one NativeNui speech session behind an initialized flag. initialize must succeed before
 * startDialog or stopDialog do anything. release clears the flag, so initialize can run again on
 * the same NativeNui instance. Recognition events reach the caller through the INativeNuiCallback
 * passed to initialize. The JSON helpers below build the init, dialog and session parameters.
 */
package com.melberix.voice

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeNuiCallback
import com.alibaba.idst.nui.NativeNui
import com.blankj.utilcode.util.DeviceUtils

class NuiManager(private val context: Context) {
    private var nui: NativeNui = NativeNui()
    private var isInitialized = false

    /**
     * A second call while initialized only logs a warning, and neither onSuccess nor onError runs.
     */
    fun initialize(appKey: String, token: String, debugPath: String, onSuccess: () -> Unit, onError: (Int, String) -> Unit, nativeNuiCallback: INativeNuiCallback) {
        if (isInitialized) {
            Log.w(TAG, "NuiManager is already initialized")
            return
        }
        Log.i(TAG, "Current SDK version: ${nui.GetVersion()}")

        val workspace = CommonUtils.getModelPath(context)
        val initParamsJson = generateInitParams(appKey, token, workspace, debugPath)

        // A result of zero means success, and any other code is passed to onError unchanged. A
        // JSONException from generateInitParams propagates out before this call, so neither
        // callback fires.
        val result = nui.initialize(nativeNuiCallback, initParamsJson, Constants.LogLevel.LOG_LEVEL_VERBOSE, true)

        if (result == 0) {
            isInitialized = true
            onSuccess()
        } else {
            val errorMessage = "Failed to initialize NUI with error code: $result"
            Log.e(TAG, errorMessage)
            onError(result, errorMessage)
        }
    }

    /**
     * The session config is set again before every start. The method returns -999 without touching
     * the SDK when not initialized, and otherwise returns the SDK's start code, with 0 logged as
     * success.
     */
    fun startDialog(appKey: String, token: String): Int {
        if (!isInitialized) {
            Log.i(TAG, "NuiManager is not initialized")
            return -999
        }

        val config = genConfig()
        Log.i(TAG, "nui set params $config")
        nui.setParams(config)
        // If either appKey or token is empty, an empty JSON object is sent instead of credentials.
        val dialogParams = if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(token)) {
            genDialogParams(appKey, token)
        } else {
            "{}"
        }

        val ret = nui.startDialog(Constants.VadMode.TYPE_P2T, dialogParams)
        if (ret == 0) {
            Log.i(TAG, "Dialog started successfully")
        } else {
            Log.e(TAG, "Failed to start dialog with error code: $ret")
        }

        return ret
    }

    /**
     * Returns -1 when not initialized, and otherwise passes through the SDK's own stop code.
     */
    fun stopDialog(): Int {
        return if (!isInitialized) {
            Log.e(TAG, "NuiManager is not initialized")
            -1
        } else {
            nui.stopDialog()
        }
    }

    /**
     * Does nothing when not initialized, so repeated calls have no effect after the first.
     */
    fun release() {
        if (isInitialized) {
            nui.release()
            isInitialized = false
        }
    }

    fun getIsInitialized(): Boolean {
        return isInitialized
    }

    companion object {
        private const val TAG = "NuiManager"
        private const val NUI_VAD_URL_SHANGHAI = "wss://nls-gateway-cn-shanghai.aliyuncs.com/ws/v1"
        private const val SR_FORMAT_PCM = "pcm"
        private const val SAVE_WAV = "true"
    }

    /**
     * Builds a flat JSON object of credentials, device id, endpoint and debug options. A
     * JSONException is logged and rethrown to the caller of initialize.
     */
    private fun generateInitParams(appKey: String, token: String, workspace: String, debugPath: String): String {
        try {
            return JSONObject().apply {
                put("app_key", appKey)
                put("token", token)
                put("device_id", DeviceUtils.getUniqueDeviceId(true))
                put("url", NUI_VAD_URL_SHANGHAI)
                put("save_wav", SAVE_WAV)
                put("debug_path", debugPath)
                put("service_mode", "1")
            }.toString()
        } catch (e: JSONException) {
            Log.e(TAG, "Error generating init params", e)
            throw e
        }
    }

    /**
     * On JSONException the stack trace is printed and params keeps its initial value.
     */
    private fun genDialogParams(appKey: String, token: String): String {
        var params = ""
        try {
            val info = JSONObject()
            info.put("app_key", appKey)
            info.put("token", token)
            params = info.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The params carry the token, so only their presence is logged
        Log.i(TAG, "dialog params generated: ${params.isNotEmpty()}")
        return params
    }

    /**
     * Produces a nested object, {"nls_config":{...},"service_type":4}. The inner object enables
     * intermediate results and punctuation for 16000 Hz pcm audio. On JSONException it returns
     * params' initial value.
     */
    private fun genConfig(): String {
        var params = ""
        try {
            val nlsConfig  = JSONObject().apply {
                put("enable_intermediate_result", true)
                put("enable_punctuation_prediction", true)
                put("sample_rate", 16000)
                put("sr_format", SR_FORMAT_PCM)
            }

            val params1 = JSONObject().apply {
                put("nls_config", nlsConfig)
                put("service_type", 4)
            }

            params = params1.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return params
    }
}
