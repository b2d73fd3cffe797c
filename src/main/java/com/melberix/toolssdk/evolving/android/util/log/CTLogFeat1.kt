/*
 * Defines a tag string for each feature and thin helpers that pass a message, with that tag fixed,
 * to the matching level function of CTLogBase. CTLogFeat2 adds more features in the same way, so
 * call sites pick a helper rather than passing a tag string.
 */
package com.melberix.toolssdk.evolving.android.util.log

open class CTLogFeat1 : CTLogBase() {
    //SDK 基础设施
    val sdkNatvie = "sdk_native"
    val sdkWeb = "sdk_web"

    //作品加载
    val workLoad = "load"
    /**
     * Kept apart from workLoad, so preload messages carry load_pre, not load.
     */
    val workPreload = "load_pre"
    val localSource = "local_source"
    val callJs = "call_js"
    val callNative = "call_native"

    //图片优化
    val speedImage = "speed_image"

    //网络代理
    val netAgent = "ntwk_agent"
    val cdnUpload = "cdn_upload"

    //控制
    val camera = "camera"
    val gesture = "camera_gesture"

    //离线包
    val offline = "offline"

    //蓝牙
    val ble = "bluetooth"

    val audioWs = "audio_ws"

    val keyboard = "keyboard"

    fun vSdkNative(message: String) {
        ctVF(sdkNatvie, message)
    }

    fun dSdkNative(message: String) {
        ctDF(sdkNatvie, message)
    }

    fun iSdkNative(message: String) {
        ctIF(sdkNatvie, message)
    }

    /**
     * The throwable defaults to null, so callers may pass only a message.
     */
    fun wSdkNative(message: String, e: Throwable? = null) {
        ctWF(sdkNatvie, message, e)
    }

    fun vSdkWeb(message: String) {
        ctVF(sdkWeb, message)
    }


    fun vGesture(message: String) {
        ctVF(gesture, message)
    }

    fun vWorkLoad(message: String) {
        ctVF(workLoad, message)
    }

    fun dWorkLoad(message: String) {
        ctDF(workLoad, message)
    }

    fun iWorkLoad(message: String) {
        ctIF(workLoad, message)
    }

    /**
     * Both messages are always sent, even when dMessage is empty, unlike idNetAgent.
     */
    fun idWorkLoad(iMessage: String, dMessage: String) {
        iWorkLoad(iMessage)
        dWorkLoad(dMessage)
    }

    fun wWorkLoad(message: String, e: Throwable? = null) {
        ctWF(workLoad, message, e)
    }

    /**
     * Unlike the warning helpers, the throwable has no default and must be passed, even if null.
     */
    fun eWorkLoad(message: String, e: Throwable?) {
        ctEF(workLoad, message, e)
    }

    fun dWorkPreload(message: String) {
        ctDF(workPreload, message)
    }

    fun iWorkPreload(message: String) {
        ctIF(workPreload, message)
    }

    fun wWorkPreload(message: String) {
        ctWF(workPreload, message)
    }

    /**
     * The info message is always sent, and the debug message only when it is non-null and
     * non-empty.
     */
    fun idNetAgent(messageI: String, messageD: String?) {
        ctIF(netAgent, messageI)
        if (!messageD.isNullOrEmpty()) {
            ctDF(netAgent, messageD)
        }
    }

    fun idCdnUpload(messageI: String, messageD: String?) {
        ctIF(cdnUpload, messageI)
        if (!messageD.isNullOrEmpty()) {
            ctDF(cdnUpload, messageD)
        }
    }

    fun vLocalSource(message: String) {
        ctVF(localSource, message)
    }

    fun dCallJs(message: String) {
        ctDF(callJs, message)
    }

    fun iCallJs(message: String) {
        ctIF(callJs, message)
    }

    fun wCallJs(message: String, e: Throwable? = null) {
        ctWF(callJs, message, e)
    }


    fun dCallNative(message: String) {
        ctDF(callNative, message)
    }

    fun vSpeedImage(message: String) {
        ctVF(speedImage, message)
    }

    fun vOffline(message: String) {
        ctVF(offline, message)
    }

    fun iCamera(message: String) {
        ctIF(camera, message)
    }

    fun iBle(message: String) {
        ctIF(ble, message)
    }

    fun iAudioWs(message: String) {
        ctIF(audioWs, message)
    }

    fun dAudioWs(message: String) {
        ctDF(audioWs, message)
    }
}
