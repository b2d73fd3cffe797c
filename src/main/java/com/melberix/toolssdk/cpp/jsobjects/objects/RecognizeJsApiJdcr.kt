/*
 * Provides camera-based hand gesture recognition to a web page through JavaScript bridge methods
 * under the "handcamera" namespace. openCamera adds a preview view to the activity's content root
 * and starts the camera through a JdcrCameraHelper built with the lazily created gesture
 * recognizer. It then launches coroutines that collect the recognizer's result flow. Gestures and
 * positions from that flow are pushed back to the page as events, but only after enableNotify has
 * switched the matching flag on, and only when the value differs from the last one sent.
 * closeCamera tears things down in a fixed order: stop capture, silence and cancel the notifiers,
 * drop the preview, then destroy the camera helper. The mutable fields are shared between the
 * bridge calls and those coroutines.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.melberix.toolssdk.cpp.view.interfaces.IToolsWebView
import com.melberix.toolssdk.dsbridge.CTCompletionHandler
import com.melberix.toolssdk.evolving.android.coroutine.CTSafeCoroutine
import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.evolving.android.function.handguesture.CTCustomGestureRecognizer
import com.melberix.toolssdk.evolving.android.kotlinext.webDp2Px
import com.melberix.toolssdk.evolving.android.util.CTCameraRotationUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.func.camera.ljwx.CameraCustomUtils
import com.melberix.toolssdk.model.dsbridge.camera.JSICameraRotation
import com.melberix.toolssdk.model.dsbridge.pet.CameraNotifyEnable
import com.melberix.toolssdk.model.dsbridge.pet.CameraPreviewPosition
import com.melberix.toolssdk.model.dsbridge.pet.HandGestureRecognizeConfig
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.utils.ExtLogFeature2
import com.taltaria.jdcrcamerabase.JdcrCameraHelper
import com.taltaria.jdcrcamerabase.JdcrCustomPreviewView
import com.taltaria.jdcrcamerabase.config.JdcrCameraStartConfig
import com.taltaria.jdcrcameragesture.JdcrGestureRecognizerHelper
import com.taltaria.jdcrcameragesture.data.GesturePosition

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class RecognizeJsApiJdcr(toolsWebView: IToolsWebView?) :
    CppBaseJsApi() {

    companion object {
        const val namespace = "handcamera"
    }

    /**
     * Nullable, and every use below is null-safe except the lazy recognizer, which needs it to be
     * non-null the first time it is built.
     */
    val toolsWebView = toolsWebView

    /**
     * Scope passed to every async bridge call here; onRelease cancels its children so pending
     * open/close/update work stops with the page.
     */
    private val jsCoroutine: CTSafeCoroutine by lazy {
        CTSafeCoroutine()
    }

    /**
     * Set from the page's answer to whether it defines the onGestureV2 handler. It picks the event
     * name for both gesture and position notifications.
     */
    private var hasV2 = false
    /**
     * previewView and cameraManager are created together in startHandRecognize and cleared in the
     * close path; a non-null cameraManager stays bound to the preview view it was built with.
     */
    private var previewView: JdcrCustomPreviewView? = null
    private var cameraManager: JdcrCameraHelper? = null
    private var handGestureJob: Job? = null
    /**
     * Job of the notifier set from launchNotifyWeb; handGestureJob belongs to the follower from
     * launchHandResultFollow, and each is cancelled through its own path.
     */
    private var gestureJob: Job? = null
    private var gestureResult: String? = null
    /**
     * Last values actually sent to the page, used to suppress repeats. They are not reset on
     * close, so after reopening, a gesture equal to the last one sent is not sent again until it
     * changes.
     */
    private var gestureResultOld: String? = null
    private var positionResult: GesturePosition? = null
    private var positionResultOld: GesturePosition? = null
    /**
     * Only ever set to true by enableNotify and back to false by stopRecognize, so a later
     * enableNotify with the flag false does not turn notifications off.
     */
    private var enableGestureNotify: Boolean = false
    private var enablePositionNotify: Boolean = false
    /**
     * Guards the preview positioning done inside launchNotifyWeb; nothing shown resets it, so that
     * step runs at most once per instance.
     */
    private var previewMoved: Boolean = false
    private var handConfig: HandGestureRecognizeConfig? = null

    private val modelAssetPath: String = "mediapipe/model/gesture_recognizer.task"

    private val MessageEventGesture = "onGesture"
    private val MessageEventGestureV2 = "onGestureV2"
    private val MessageEventPosition = "onPosition"
    private val MessageEventPositionV2 = "onPositionV2"

    /**
     * Maps recognizer gesture labels to the names the page expects; a label with no entry is
     * passed through unchanged, e.g. a label "Foo" is sent as "Foo".
     */
    private val bizGestureMap = mapOf(
        "Open_Palm" to "openPalm",
        "Closed_Fist" to "fist",
        "Thumb_Up" to "thumbsUp",
        "Victory" to "vSign",
        "Pointing_Up" to "pointUp",
        "unknown" to "unknown",
        "ok" to "okay",
        "sixSixSix" to "sixSixSix",
        "fingerHeart" to "fingerHeart",
        "pointLeft" to "pointLeft",
        "pointRight" to "pointRight",
        "pointDown" to "pointDown"
    )

    /**
     * Built on first use with the bundled model and CTCustomGestureRecognizer, and uses the web
     * view's context, so toolsWebView must be non-null by then.
     */
    private val handGesture: JdcrGestureRecognizerHelper by lazy {
        val options = JdcrGestureRecognizerHelper.Builder().setModelAssetPath(modelAssetPath)
            .setCustomRecognizer(CTCustomGestureRecognizer()).build()
        JdcrGestureRecognizerHelper(
            toolsWebView!!.viewContext,
            options
        )
    }

    private val tagGesture = ExtLogFeature2.GESTURE

    private val cameraTimeout = 5000L

    override fun getNameSpace(): String {
        return namespace
    }

    @JavascriptInterface
    fun setConfig(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jsiHandle(
            msg,
            tagGesture,
            HandGestureRecognizeConfig::class,
            handler
        ) {
            // Only stored here; it replaces any earlier config with each call.
            handConfig = it as HandGestureRecognizeConfig
            true
        }

    }

    @JavascriptInterface
    fun enableNotify(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jsiHandle(
            msg,
            tagGesture,
            CameraNotifyEnable::class,
            handler
        ) {
            // 检测前端是否支持V2事件
            toolsWebView?.callWebHasJsMethod(getNameSpace(), MessageEventGestureV2) {
                // Runs in the callback of the probe; a null answer counts as no V2 support.
                hasV2 = it ?: false
            }
            // The flags are read by parsing msg again with gson, which requires msg to be a
            // JSONObject at this point.
            val enable = gson().fromJson((msg as JSONObject).toString(), CameraNotifyEnable::class.java)
            ExtLog.dHandGesture("web通知原生开启通知:$enable")
            // A false or missing flag leaves the current state untouched; e.g. {isGesture:true}
            // followed by {isGesture:false} keeps gesture notifications on.
            if (enable.isGesture == true) {
                enableGestureNotify = enable.isGesture == true
            }
            if (enable.isPosition  == true) {
                enablePositionNotify = enable.isPosition  == true
            }
            true
        }
    }

    /**
     * Restarts the notifier: cancels any previous one, then launches one parent job on IO with
     * three children, two collectors of the result flow and a one-off preview positioning, so
     * cancelling gestureJob stops all three.
     */
    private fun launchNotifyWeb(pos: CameraPreviewPosition?) {
        gestureJob?.cancel()
        gestureJob = toolsWebView?.lifecycleCoroutineScope?.launch(Dispatchers.IO) {

            launch {
                // Each emitted value is mapped to the web gesture name here, in the same way as
                // in launchHandResultFollow.
                handGesture.resultFlow.collect {
                    val gesture = bizGestureMap[it.gesture] ?: it.gesture
                    // A null mapped gesture is skipped; e.g. raw labels Open_Palm, Open_Palm,
                    // Victory send "openPalm" once and then "vSign".
                    if (enableGestureNotify && gesture != null && gesture != gestureResultOld) {
                        gestureResultOld = gesture
                        notifyWeb(
                            if (hasV2) MessageEventGestureV2 else MessageEventGesture,
                            mapOf("gesture" to gesture)
                        )
                    }
                }
            }
            launch {
                // Same as the gesture collector: each emission's position is read directly,
                // and a position is sent only when it changes.
                handGesture.resultFlow.collect {
                    val position = it.position
                    // Positions are compared with !=, so a repeat is only suppressed when
                    // GesturePosition reports equality with the last one sent.
                    if (enablePositionNotify && position != null && position != positionResultOld) {
                        positionResultOld = position
                        notifyWeb(
                            if (hasV2) MessageEventPositionV2 else MessageEventPosition,
                            mapOf("position" to position)
                        )
                    }
                }
            }

            launch {
                // startHandRecognize already applied this position, so this repeats it once per
                // instance on the Main thread.
                if (pos != null && !previewMoved) {
                    setupPreviewPosition(pos)
                    previewMoved = true
                }
            }

        }
    }

    /**
     * Replies with failure code 2000 when the web view's context is not a FragmentActivity or the
     * camera fails to start; on success the follower and notifiers are (re)launched, each
     * cancelling its predecessor.
     */
    @JavascriptInterface
    fun openCamera(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jsiHandleAsync(
            msg,
            tagGesture,
            CameraPreviewPosition::class,
            false,
            null,
            handler,
            jsCoroutine
        ) {
            it as CameraPreviewPosition

            val activity = toolsWebView?.viewContext as? FragmentActivity
                ?: return@jsiHandleAsync jsiFailure(2000)
            // android.R.id.content is the activity's content root, so the preview is placed over
            // the whole page, not inside the web view.
            val previewContainer = activity.findViewById<ViewGroup>(android.R.id.content)

            // 启动手势识别
            val a1 = startHandRecognize(previewContainer, activity, it)
            // onFailure is inline, so this return leaves the whole bridge block with the failure
            // instead of continuing to the launches below.
            a1.onFailure {
                return@jsiHandleAsync jsiFailure(2000)
            }

            // The result follower is started before the notifiers, which read each emitted
            // result themselves.
            launchHandResultFollow()
            launchNotifyWeb(it)

            jsiSuccess(true)
        }
    }

    @JavascriptInterface
    fun closeCamera(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jsiHandleAsync(
            msg,
            tagGesture,
            Any::class,
            false,
            null,
            handler,
            jsCoroutine
        ) {
            // If the context is not a FragmentActivity, nothing is stopped, yet the call still
            // reports success.
            val previewContainer = (toolsWebView?.viewContext as? FragmentActivity)
                ?.findViewById<ViewGroup>(android.R.id.content)
            if (previewContainer != null) {
                stopRecognize(previewContainer)
            }
            jsiSuccess(true)
        }
    }

    /**
     * Only moves/resizes the existing preview; if no preview exists the layout step has nothing to
     * act on, and success is still returned.
     */
    @JavascriptInterface
    fun updateCamera(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jsiHandleAsync(
            msg,
            tagGesture,
            CameraPreviewPosition::class,
            false,
            null,
            handler,
            jsCoroutine
        ) {
            it as CameraPreviewPosition
            setupPreviewPosition(it)
            jsiSuccess(true)
        }
    }

    @JavascriptInterface
    fun setRotation(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jsiHandle(
            msg,
            tagGesture,
            JSICameraRotation::class,
            handler
        ) {
            it as JSICameraRotation
            // Null when no camera helper exists, so both "not created" and "not opened" reach the
            // throw with code 2000.
            val rotation = cameraManager?.isOpened()
            if(rotation != true) throw JSIExecuteFail(2000, "相机未运行", false, null)
            // The page's orientation value is converted to the camera library's rotation before
            // being applied.
            val newRotation = CameraCustomUtils.convertWebJdcrRotation(it.orientation)
            cameraManager?.changeRotation(newRotation)
            true
        }
    }

    /**
     * Accepts any payload and always replies with a null success result.
     */
    @JavascriptInterface
    fun switchOrientation(
        msg: Any,
        handler: CTCompletionHandler<String>
    ) {
        jsiHandleAsync(
            msg,
            tagGesture,
            Any::class,
            false,
            null,
            handler,
            jsCoroutine
        ) {
            jsiSuccess(null)
        }
    }

    /**
     * Fails without starting anything when the helper has not been created. visible == false hides
     * the preview and starts analysis without preview; true or null shows it and starts with
     * preview.
     */
    private suspend fun startCamera(position: CameraPreviewPosition): Result<Boolean> {
        val helper = cameraManager ?: return Result.failure(NullPointerException("CameraManager为空"))
        if (position.visible == false) {
            previewView?.visibility = View.INVISIBLE
            return helper.startAndWait(JdcrCameraStartConfig.analysisNoPreview)
        }
        previewView?.visibility = View.VISIBLE
        val result = helper.startAndWait(JdcrCameraStartConfig.analysis)
        // The extra rotation setup is applied only on the preview path, after the start has
        // completed.
        CTCameraRotationUtils.setupSpecialRotation(helper)
        return result
    }

    /**
     * Runs on Main because it creates and attaches views; it reuses an existing preview view and
     * camera helper so repeated opens do not stack views.
     */
    private suspend fun startHandRecognize(
        previewContainer: ViewGroup,
        activity: FragmentActivity,
        position: CameraPreviewPosition
    ): Result<Boolean> {
        return withContext(Dispatchers.Main) {
            // The new view is added with wrap_content size; the real size and margins come from
            // setupPreviewPosition below.
            val view = previewView ?: JdcrCustomPreviewView(activity).also {
                previewContainer.addView(
                    it,
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                previewView = it
            }
            if (cameraManager == null) {
                cameraManager = JdcrCameraHelper(activity, view, handGesture)
            }
            // Positioned before the camera starts, so the first frame appears in the requested
            // place.
            setupPreviewPosition(position)
            // Preview capture starts only when the camera reports success; a failed Result is
            // returned unchanged.
            return@withContext startCamera(position).onSuccess {
                startScreen()
            }
        }
    }

    /**
     * Cancels any previous follower first, so at most one collector writes gestureResult and
     * positionResult at a time.
     */
    private fun launchHandResultFollow(){
        releaseJob()
        handGestureJob = toolsWebView?.lifecycleCoroutineScope?.launch(Dispatchers.Default) {
            handGesture.resultFlow.collect {
                gestureResult = bizGestureMap[it.gesture] ?: it.gesture
                positionResult = it.position
            }
        }
    }

    /**
     * Applies the page's coordinates to the preview's FrameLayout params on Main. If the preview
     * is missing or its params are not FrameLayout params, no size or margin is changed.
     */
    private suspend fun setupPreviewPosition(position: CameraPreviewPosition) {
        withContext(Dispatchers.Main) {
            val it = position
            val lp = previewView?.layoutParams as? FrameLayout.LayoutParams

            // Width and height change only when supplied, while x and y are always applied as
            // margins; each is converted from web units to pixels by webDp2Px.
            it.w?.let { w -> lp?.width = w.toFloat().webDp2Px(720) }
            it.h?.let { h -> lp?.height = h.toFloat().webDp2Px(405) }
            lp?.leftMargin = it.x.webDp2Px(684)
            lp?.topMargin = it.y.webDp2Px(675)

            previewView?.apply {
                layoutParams = lp
                requestLayout()
            }
            ExtLog.dHandGesture("更新preview位置:${lp?.leftMargin},${lp?.topMargin}")
        }
    }

    private suspend fun removePreview(
        previewContainer: ViewGroup
    ) {
        withContext(Dispatchers.Main) {
            previewView?.also { view ->
                cameraManager?.also {
                    // The preview is unbound from the camera before the field is cleared, so the
                    // helper no longer draws into it.
                    val hasBind = it.unbindPreview()
                    if (hasBind?.isFailure ?: false) {
                        previewContainer.removeView(view)
                    }
                }
                // Cleared even when no camera helper exists, so the next openCamera creates and
                // attaches a fresh view.
                this@RecognizeJsApiJdcr.previewView = null
            }
        }
    }

    /**
     * Always returns success. endScreen runs first because it needs previewView, which
     * removePreview clears. Flags go false before the notifier is cancelled, so no event slips out
     * in between.
     */
    suspend fun stopRecognize(
        previewContainer: ViewGroup
    ): Result<Boolean> {
        ExtLog.dHandGesture("停止手势识别")
        endScreen()
        enableGestureNotify = false
        enablePositionNotify = false
        gestureJob?.cancel()
        gestureJob = null
        removePreview(previewContainer)
        // The follower is cancelled and the helper destroyed and nulled on Main, after the preview
        // has been unbound, so the next open builds a new helper.
        return withContext(Dispatchers.Main) {
            releaseJob()
            cameraManager?.onDestroy()
            cameraManager = null
            Result.success(true)
        }
    }

    /**
     * Fire-and-forget event to the page under this namespace; no callback is passed, so delivery
     * is not confirmed.
     */
    private fun notifyWeb(event: String, data: Map<String, Any>) {
        ExtLog.dHandGesture("通知前端:$event: $data")
        toolsWebView?.callJsEvent(getNameSpace(), event, data, null)
    }

    /**
     * Starts capture on the preview view if one exists; endScreen below undoes it and is likewise
     * a no-op without a view.
     */
    private fun startScreen(){
        previewView?.also{
            CTLog.iCamera( "开始截图,hand")
            it.startCapture()
        }
    }

    private fun endScreen(){
        previewView?.also{
            CTLog.iCamera( "结束截图,hand")
            it.endCapture()
        }
    }

    private fun releaseJob(){
        handGestureJob?.cancel()
        handGestureJob = null
    }

    /**
     * Cleans up like stopRecognize but without resetting the notify flags or detaching the preview
     * view, and it also cancels pending bridge calls on jsCoroutine.
     */
    override fun onRelease() {
        super.onRelease()
        releaseJob()
        gestureJob?.cancel()
        gestureJob = null
        endScreen()
        jsCoroutine.cancelChildren()
        cameraManager?.onDestroy()
        cameraManager = null
    }
}
