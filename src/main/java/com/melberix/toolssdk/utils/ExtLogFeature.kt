/*
 * Logging helpers for individual features, each writing content at debug level under a tag string
 * held in a field of this class. The class is open so that ExtLog can extend it and expose these
 * methods alongside its own. It in turn inherits the gated loggers of ExtLogOther. Only
 * dLocalResource checks the enable flag; every other method here calls Log.d unconditionally.
 */
package com.melberix.toolssdk.utils

import android.util.Log

/**
 * 特定功能/模块的Log
 */
open class ExtLogFeature : ExtLogOther(){
    companion object{

    }
    /**
     * Tags are instance fields rather than constants, and only FEATURE_JS_AUDIO is visible to
     * subclasses.
     */
    private val FEATURE_PLAYER="ctl_player"

    private val FEATURE_CODE_LAB="ctl_codeLab"

    private val FEATURE_SOCKET_IO="ctl_socket_io"
    private val FEATURE_SOCKET_IO2="ctl2_socket_io"
    private val FEATURE_AI_RECORD="ctl_ai_record"
    private val FEATURE_STREAM_AUDIO="ctl2_stream_audio"

    private val FEATURE_AI_KIDS = "ctl_ai_kids"
    private val FEATURE_AI_KIDS_STEP = "ctl_ai_kids_step"
    protected val FEATURE_JS_AUDIO="ctl_js_audio"

    private val FEATURE_AI_KIDS_BASE64 = "ctl_ai_kids_base64"

    private val FEATURE_PYTHON_PHOTO="ctl_python_photo"

    private val FEATURE_LOCAL_RESOURCE="ctl_local_resource"
    private val FEATURE_STREAM_AAC="ctl_stream_aac"
    private val FEATURE_KN_ROKI="ctl_kn_roki"
    private val FEATURE_PERMISSION_MANAGER="ctl_permission_manager"
    private val FEATURE_ACCOUNT="ctl_account"
    private val FEATURE_PRE_DOWNLOAD = "ctl_pre_download"
    private val FEATURE_BLE = "ctl_bluetooth"
    private val FEATURE_PYTHON_OJ = "ctl_pyt_oj"
    private val FEATURE_DIALOG_JS = "ctl_js_dialog"
    private val FEATURE_CAMERA = "ctl_camera"

    fun dPlayer(content: String) {
        Log.d(FEATURE_PLAYER, "$content")
    }

    fun dCodeLab(content: String) {
        Log.d(FEATURE_CODE_LAB, "$content")
    }

    /**
     * socketIO日志输出
     */
    fun dSocketIO(content: String) {
        Log.d(FEATURE_SOCKET_IO, "$content")
    }
    /**
     * Writes at debug level with the same tag as dSocketIO.
     */
    fun eSocketIO(content: String) {
        Log.d(FEATURE_SOCKET_IO, "$content")
    }

    fun dAIKids(content: String) {
        Log.d(FEATURE_AI_KIDS, "$content")
    }
    fun dAIKidsStep(content: String) {
        Log.d(FEATURE_AI_KIDS_STEP, "$content")
    }

    fun dAIKidsDownloadBase64(content: String) {
        Log.d(FEATURE_AI_KIDS_BASE64, "$content")
    }
    fun dPythonPhoto(content: String) {
        Log.d(FEATURE_PYTHON_PHOTO, "$content")
    }

    fun dLocalResource(content: String) {
        // Reads the flag through the ExtLog singleton rather than through this instance; for
        // ExtLog itself the two are the same object.
        if (ExtLog.isEnable) {
            Log.d(FEATURE_LOCAL_RESOURCE, "$content")
        }
    }

    fun dStreamAAC(content: String) {
        Log.d(FEATURE_STREAM_AAC, "$content")
    }
    fun dKNRokie(content: String) {
        Log.d(FEATURE_KN_ROKI, "$content")
    }
    fun dPermission(content: String) {
        Log.d(FEATURE_PERMISSION_MANAGER, "$content")
    }
    fun dKNPreDownload(content: String) {
        Log.d(FEATURE_PRE_DOWNLOAD, "$content")
    }
    fun dBle(content: String) {
        Log.d(FEATURE_BLE, "$content")
    }


    fun dJSDialog(content: String) {
        Log.d(FEATURE_DIALOG_JS, "$content")
    }

    fun dCamera(content: String) {
        Log.d(FEATURE_CAMERA, "$content")
    }
}
