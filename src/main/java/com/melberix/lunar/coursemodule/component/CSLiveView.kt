/*
 * Runs a live-class layer inside a course link. onInit checks the live room data from the link's
 * parser, starts the live SDK and inflates the view. onInstall then registers the lifecycle
 * observer, the step interceptor and the live service callbacks, and asks the server which step to
 * open. onInit must run first, because rootView and userWindow are lateinit and are only set
 * there. IM callbacks turn remote requests into screenshots and step extra info sent back over IM,
 * and onUninstall undoes the registrations and releases LiveManager.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.interceptorMgr
import com.melberix.lunar.coursemodule.currentStep
import com.melberix.lunar.coursemodule.actionMgr
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.live.LiveStepInterceptor
import com.melberix.lunar.livemodule.config.QiniuUploader
import com.melberix.lunar.livemodule.config.ScreenOrientationHelper
import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.IMCommandHandler
import com.melberix.lunar.livemodule.data.IMCommitWork
import com.melberix.lunar.livemodule.data.IMHandsUpMsg
import com.melberix.lunar.livemodule.data.LiveDataCountEnum
import com.melberix.lunar.livemodule.view.LiveIMViewCallbackAdapter
import com.melberix.lunar.livemodule.view.LiveRoomViewCallbackAdapter
import com.melberix.lunar.livemodule.view.LiveUserWindow
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R
import com.tarek360.instacapture.Instacapture
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener

class CSLiveView(private val context: Context) : ICourseComponent, LifecycleObserver {

    override var courseLinkAnchor: ICourseLink? = null

    /**
     * Assigned only in onInit after the room data passes the check, so on the early-quit path any
     * later access to these fields throws.
     */
    private lateinit var rootView: View
    private lateinit var userWindow: LiveUserWindow

    /**
     * Lazy, so the same interceptor instance is both added in onInstall and removed in
     * onUninstall.
     */
    private val liveInterceptor by lazy { LiveStepInterceptor() }

    override fun onInit() {
        super.onInit()
        val parser = courseLinkAnchor?.parser?.liveParser

        val roomId = parser?.liveRoomId
        val courseId = parser?.liveCourseId
        // The link quits only when both ids are empty; one is enough, and a missing one reaches
        // initSdk as an empty string.
        if (TextUtils.isEmpty(roomId) && courseId.isNullOrEmpty()) {
            toastError("直播房间数据错误～")
            courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
            return
        }
        LiveManager.initSdk(roomId ?: "", courseId ?: "")
        rootView = View.inflate(context, R.layout.cs_live_view, null)
        userWindow = rootView.findViewById(R.id.luw_cs_live_view)
        // The user window starts visible only for role 2, and the login-room response below can
        // still hide it.
        userWindow.visibility = if (LiveManager.role == 2) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.lsv_share).setOnClickListener {
        }
    }

    override fun onInstall() {
        super.onInstall()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        rootView.keepScreenOn = true
        courseLinkAnchor?.interceptorMgr?.addInterceptor(liveInterceptor)
        LiveManager.roomService?.addCallback(mRoomViewCallback)
        LiveManager.imService?.addCallback(mIMCallback)
        // The step is chosen only after the server replies. A non-empty current_step_id that the
        // step finder resolves opens that step. An empty id or an unknown one falls back to the
        // first step, and the link quits if there is none.
        LiveManager.roomService?.requestApiLoginRoom(LiveManager.roomId, LiveManager.courseId) {
            log("requestApiLoginRoom->callback")
            val currentStepId = it?.data?.current_step_id
            if (currentStepId.isNullOrEmpty()) {
                findFirstStepThenGo()
            } else {
                val stepData = courseLinkAnchor?.parser?.stepFinder?.getStepData(currentStepId)
                when {
                    stepData != null -> {
                        goStep(stepData)
                    }
                    else -> {
                        findFirstStepThenGo()
                    }
                }
            }
            //登录房间
            LiveManager.roomService?.loginRoom(LiveManager.roomId, LiveManager.userId, LiveManager.userInfo?.fullname
                    ?: "直播用户${System.currentTimeMillis() / 1000}")

            // A positive current_time in the response triggers the IS_PUNCTUAL count report with
            // value 0; a missing time counts as 0 and sends nothing.
            if ((it?.data?.current_time ?: 0L) > 0) {
                LiveManager.statusService?.requestApiSetLiveDataCount(LiveDataCountEnum.IS_PUNCTUAL, 0)
            }
            // Response codes 10006 and 10010 hide the user window, even after onInit made it
            // visible.
            when (it?.code) {
                10006, 10010 -> {
                    userWindow.visibility = View.GONE
                }
            }
        }
        // Shown right away, without waiting for the asynchronous login reply.
        rootView.visibility = View.VISIBLE
    }

    /**
     * Sends the enter-classroom stat with the link's report params for this step before handing
     * navigation to the link.
     */
    private fun goStep(step: NormalDetailStep) {
        CmHelper.sendEnterClassroom(context, courseLinkAnchor?.getReportParams(step))
        courseLinkAnchor?.goStep(step)
    }

    private fun findFirstStepThenGo() {
        val firstStepData = courseLinkAnchor?.parser?.stepFinder?.firstStepData
        if (firstStepData != null) {
            goStep(firstStepData)
        } else {
            toastNormal(R.string.cs_math_link_data_error)
            courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
        }
    }

    /**
     * Undoes onInstall's registrations, then logs out of the room before LiveManager.release, so
     * the room id is read while the manager still holds it.
     */
    override fun onUninstall() {
        super.onUninstall()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        courseLinkAnchor?.interceptorMgr?.removeInterceptor(liveInterceptor)
        LiveManager.imService?.removeCallback(mIMCallback)
        LiveManager.roomService?.removeCallback(mRoomViewCallback)
        LiveManager.roomService?.logoutRoom(LiveManager.roomId)
        LiveManager.release()
        ScreenOrientationHelper.unRegister()
    }

    /**
     * Guards the two lifecycle handlers so each switch fires once per transition. The first
     * ON_START after install finds it false and does not call fromBack2Front.
     */
    private var activityStop = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStarted() {
        if (activityStop) {
            activityStop = false
            log("onActivityStarted->从后台切到前台")
            LiveManager.fromBack2Front()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStopped() {
        if (!activityStop) {
            activityStop = true
            log("onActivityStopped->从前台切到后台")
            LiveManager.fromFront2Back()
        }
    }

    private val mIMCallback = object : LiveIMViewCallbackAdapter() {
        // Requires the context to be an Activity, because the cast is unchecked. When the upload
        // reports failure the callback is never invoked, so callers that wait for a url send
        // nothing.
        override fun onRequireScreenshots(callback: (String) -> Unit) { //抓拍
            super.onRequireScreenshots(callback)
            Instacapture.capture(context as Activity, object : SimpleScreenCapturingListener() {
                override fun onCaptureComplete(bitmap: Bitmap) {
                    QiniuUploader.upload(bitmap) { isOk, url ->
                        if (isOk) {
                            log("get screenshots qiniu url:$url")
                            callback(url)
                        }
                    }
                }
            })
        }

        override fun handsUp() {
            super.handsUp()
            // For a step of type 6, the message waits for the screenshot url and the step's extra
            // info before sending. Other steps send it at once with only the step id. When the let
            // chain yields null, as it does with no current step, the elvis logs and still sends
            // an empty hands-up message through also.
            courseLinkAnchor?.currentStep?.let { step ->
                val handsUpMsg = IMHandsUpMsg()
                handsUpMsg.stepId = step.currentStepData?.id
                if (step.currentStepData?.type == 6) {
                    onRequireScreenshots { url ->
                        handsUpMsg.screenShotUrl = url
                        step.getExtraInfo { bcm ->
                            handsUpMsg.bcmProtocol = bcm
                            IMCommandHandler.ClassHandsUpHandler.send(handsUpMsg)
                        }
                    }
                } else {
                    log("hands up->current step is not nemo step")
                    IMCommandHandler.ClassHandsUpHandler.send(handsUpMsg)
                }
            } ?: log("hands up->current step is null")
                .also { IMCommandHandler.ClassHandsUpHandler.send(IMHandsUpMsg()) } //还是发下
        }

        // Acts only when the current step has type 6 and its id equals the requested stepId; any
        // other request is ignored. The work is sent after both the screenshot upload and
        // getExtraInfo call back.
        override fun onRequireWork(stepId: String, uploadWork: Boolean, showCompleteAnim: Boolean) {
            super.onRequireWork(stepId, uploadWork, showCompleteAnim)
            courseLinkAnchor?.currentStep?.let { step ->
                if (step.currentStepData?.type == 6 && step.currentStepData?.id == stepId) {
                    onRequireScreenshots { url ->
                        val commitWork = IMCommitWork()
                        commitWork.stepId = step.currentStepData?.id
                        commitWork.screenShotUrl = url
                        step.getExtraInfo(uploadWork, showCompleteAnim) { bcm ->
                            commitWork.bcmProtocol = bcm
                            IMCommandHandler.ClassWorkHandler.send(commitWork)
                        }
                    }
                }
            }
        }

        override fun onCountDown(time: Long) {
            super.onCountDown(time)
            // Passes the countdown straight to the user window, which exists only once onInit has
            // completed.
            userWindow.startCountDown(time)
        }
    }

    private val mRoomViewCallback = object : LiveRoomViewCallbackAdapter() {

    }

    override val view: View
        get() = rootView

    /**
     * The layer is fixed, and the actions getter always returns an empty list.
     */
    override val mLayer = CourseLayers.LIVE_LAYER
    override val actions: List<CourseAction>
        get() = emptyList()

}
