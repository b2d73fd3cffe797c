/*
 * Runs one course link as a full-screen activity and connects it to in-class messaging (IM) and
 * voice/video calls. The companion starters choose the landscape class or the portrait subclass,
 * pass the course detail either inside the intent or through the static `detailMap`, and close a
 * course activity of the other orientation. onCreate builds a `CourseParser`, resets per-step
 * flags, binds the parser to the step container and starts the requested step. It then posts
 * attendance, sets up IM when the course enables it, and creates the call client. IM callbacks fan
 * out to running steps or to the call client, and call state flows back to IM and the current
 * step. onDestroy unregisters those listeners, stops the keyboard observers and destroys the call
 * client.
 */
package com.melberix.lunar.activity

import com.melberix.lunar.coursemodule.currentStepData
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStep
import com.melberix.lunar.coursemodule.actionMgr
import com.melberix.lunar.coursemodule.runMode
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.ViewModelProvider

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.data.IMAppInfo
import cn.melberix.cv.imview.data.IMCourseInfo
import cn.melberix.cv.imview.data.IMNetworkConfig
import cn.melberix.cv.imview.data.IMOtherConfig
import cn.melberix.cv.imview.entity.CallInfo
import cn.melberix.cv.imview.entity.IMCallStatus
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.entity.PermissionType
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import cn.melberix.cv.imview.entity.msg.CallMessage
import cn.melberix.cv.imview.entity.msg.KNNewPartnerMessage
import cn.melberix.cv.imview.entity.msg.SnapShotMessage
import cn.melberix.cv.imview.entity.msg.SnapShotStatus
import cn.melberix.cv.imview.entity.msg.StatusMessage
import cn.melberix.cv.imview.entity.msg.ViolationMessage
import cn.melberix.cv.imview.entity.msg.WorkMessage
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.listener.IMLogEventListener
import cn.melberix.cv.imview.listener.IMScreenShotListener
import cn.melberix.cv.imview.listener.IMVideoClickListener
import cn.melberix.cv.imview.listener.OnIMDataChangeListener
import cn.melberix.cv.imview.listener.OnPermissionInterceptorListener
import cn.melberix.cv.imview.listener.OnSensorTrackerEventListener
import cn.melberix.cv.imview.util.convert

import com.callera.cutils.extend.filter
import com.melberix.callmodule.VCClient
import com.melberix.callmodule.VCClientManager
import com.melberix.callmodule.constant.VCCallType
import com.melberix.callmodule.constant.VCStatus
import com.melberix.callmodule.entity.VCCommonConfig
import com.melberix.callmodule.entity.VCScreenShareBusinessStatus
import com.melberix.callmodule.entity.VCUserInfo
import com.melberix.callmodule.interfaces.IVCDependencies
import com.melberix.callmodule.listener.OnCallStateChangedListener
import com.melberix.callmodule.listener.OnVCPopupStateListener
import com.melberix.cmlog.CMLog
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.im.engine.HuanXinEngine
import com.melberix.im.model.IMMessage
import com.melberix.live.R
import com.melberix.lunar.base.BaseActivity
import com.melberix.lunar.bean.AttendanceBean
import com.melberix.lunar.bean.LinkBackgroundRequest
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.From
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.ICourseStepParser
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CREATION_TYPE_SET
import com.melberix.lunar.coursemodule.data.CourseParser
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.im.IOnIMMessage
import com.melberix.lunar.coursemodule.step.CSKNFragment
import com.melberix.lunar.coursemodule.step.CSKNNewClassFragment
import com.melberix.lunar.coursemodule.step.CSKidsFragment
import com.melberix.lunar.coursemodule.step.CSNemoFragment
import com.melberix.lunar.coursemodule.step.CSRobotFragment
import com.melberix.lunar.coursemodule.utils.CSDialogHelper
import com.melberix.lunar.coursemodule.utils.CourseEditorNotifyHelper
import com.melberix.lunar.coursemodule.utils.getEditorType
import com.melberix.lunar.databinding.ActivityNewCourseStepBinding
import com.melberix.lunar.event.AdaptNotchEvent
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.getShownName
import com.melberix.lunar.util.FeatureFlags
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.IMInitUtil
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.UploadFileUtils
import com.melberix.lunar.util.call.CallUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.snapshot.SnapShotHelper
import com.melberix.lunar.util.video.CMVideoPlayerEngine
import com.melberix.lunar.view.ImeVisibilityMonitor
import com.melberix.lunar.view.KeyboardHeightProvider
import com.melberix.lunar.view.PhotoWorkTakePictureView
import com.melberix.lunar.viewmodel.mine.RunCheckViewModel
import com.melberix.toolssdk.python.util.PermissionUtil
import com.melberix.utils.util.CuActivityUtils
import com.melberix.utils.util.CuKeyboardUtils
import com.prinetia.xzz.http.OkHttpDns
import com.prinetia.xzz.http.RetrofitManager
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class NewCourseStepActivity : BaseActivity<ActivityNewCourseStepBinding, NewCourseStepViewModel>() {

    /**
     * Assigned once in onCreate; until then every `?.` read of it falls back to false, null or an
     * empty string.
     */
    private var parser: ICourseStepParser? = null
    /**
     * Created in handleCall, which runs after handleIM has registered its listeners, so a call
     * message arriving between the two finds this null and is dropped. onDestroy destroys it and
     * sets it back to null.
     */
    private var callClient: VCClient? = null
    /**
     * Kept in a field so onDestroy can remove the same instance that setIMSensorTracker
     * registered.
     */
    private var sensorTrackerEventListener: OnSensorTrackerEventListener? = null
    /**
     * Set to true here only by onNewIntent, just before it finishes this instance and relaunches.
     */
    var skipNotifyCourseStateOnDestroy = false
    /**
     * Created in onCreate and destroyed in onDestroy; a snapshot message that arrives after that
     * is skipped by the `?.` call.
     */
    private var snapShotHelper: SnapShotHelper? = null

    /**
     * Reports false while the parser is not yet built.
     */
    fun isLiveMode() = parser?.isLiveMode ?: false

    companion object {

        /**
         * Used only when the global-detail flag is on, so the detail object is shared in memory
         * instead of being parcelled into the intent. It is keyed by the static link id, which may
         * be null, and onDestroy sets the entry to null rather than removing the key.
         */
        @JvmField
        var detailMap = HashMap<Long?, CourseDetailLink?>()

        /**
         * Same launch flow as start but for a result; it sends no isLive, restart or homework
         * extras. A link with direction 1 opens the portrait class, and any other value, including
         * null, opens this class.
         */
        fun startForResult(context: Activity, requestCode: Int, detail: CourseDetailLink, filePath: String? = null, stepId: String? = null) {
            val isShowPortrait = detail.staticLink?.direction == 1

            val intent = if (isShowPortrait) {
                Intent(context, NewCourseStepActivityPortrait::class.java)
            } else {
                Intent(context, NewCourseStepActivity::class.java)
            }

            // Read before launching, so the screen that was on top can be checked and closed
            // afterwards by finishOtherCourseActivity.
            val oldTopActivity = CuActivityUtils.getTopActivity()
            // With the flag on, only the id travels in the intent and onCreate reads the detail
            // back from `detailMap` with the same id.
            if (FeatureFlags.useGlobalDetailLink()) {
                intent.putExtra("link_id", detail.staticLink?.id)
                detailMap[detail.staticLink?.id] = detail
            } else {
                intent.putExtra("data", detail)
            }
            if (stepId != null) {
                intent.putExtra("stepId", stepId)
            }
            // Put even when null, so onCreate's getStringExtra simply returns null.
            intent.putExtra("work_source", filePath)
            context.startActivityForResult(intent, requestCode)

            finishOtherCourseActivity(oldTopActivity, isShowPortrait)
        }

        /**
         * Launches the course screen for `detail`. isLive is added only when non-null, so onCreate
         * can tell "not given" apart from false.
         */
        fun start(context: Context, detail: CourseDetailLink, stepId: String? = null, filePath: String? = null, isLive: Boolean? = null, fromOnCreateRestart: Boolean = false, setFromHomeWork: Boolean = false) {
            val isShowPortrait = detail.staticLink?.direction == 1

            val intent = if (isShowPortrait) {
                Intent(context, NewCourseStepActivityPortrait::class.java)
            } else {
                Intent(context, NewCourseStepActivity::class.java)
            }

            val oldTopActivity = CuActivityUtils.getTopActivity()
            if (FeatureFlags.useGlobalDetailLink()) {
                intent.putExtra("link_id", detail.staticLink?.id)
                detailMap[detail.staticLink?.id] = detail
            } else {
                intent.putExtra("data", detail)
                // The homework marker goes only with the parcelled detail, because onCreate
                // applies it only on that path.
                intent.putExtra("SET_FROM_HOMEWORK_TRUE", setFromHomeWork)
            }

            if (stepId != null) {
                intent.putExtra("stepId", stepId)
            }
            if (isLive != null) {
                intent.putExtra("isLive", isLive)
            }
            intent.putExtra("work_source", filePath)
            // Always written, defaulting to false.
            intent.putExtra("fromOnCreateRestart", fromOnCreateRestart)
            context.startActivity(intent)

            finishOtherCourseActivity(oldTopActivity, isShowPortrait)
        }

        /**
         * Closes the previous top activity only when it is the course class of the other
         * orientation. For example, opening a portrait link while a landscape
         * `NewCourseStepActivity` is on top quits that one, and a null or unrelated activity is
         * left alone.
         */
        fun finishOtherCourseActivity(activity: Activity?, isShowPortrait: Boolean) {
            if (activity == null) {
                return
            }
            if (isShowPortrait) {
                if (activity is NewCourseStepActivity) {
                    // Marked before quitting, so the destroyed instance can skip its course-state
                    // notification.
                    CourseEditorNotifyHelper.markSkipNotifyOnActivityDestroy(activity)
                    activity.finishByOutSide()
                }
            } else {
                if (activity is NewCourseStepActivityPortrait) {
                    CourseEditorNotifyHelper.markSkipNotifyOnActivityDestroy(activity)
                    activity.finishByOutSide()
                }
            }
        }
    }

    /**
     * Uses the no-argument factory, so the view model must have a public empty constructor.
     */
    override fun createViewModel() = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NewCourseStepViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus(this)
        val setFormHomeworkTrue = intent.getBooleanExtra("SET_FROM_HOMEWORK_TRUE", false)
        // With the flag on, a missing "link_id" extra reads as 0, and a key with no live entry
        // gives a null detail; CourseParser is then built with null.
        val detail = if (FeatureFlags.useGlobalDetailLink()) {
            val linkId = intent.getLongExtra("link_id", 0L)
            detailMap[linkId]
        } else {
            val temp = intent.getParcelableExtra<Parcelable>("data") as? CourseDetailLink
            // Applies the homework marker to the unparcelled copy before the parser reads it.
            if (temp != null && setFormHomeworkTrue) temp.isFromHomework = true
            temp
        }
        val stepId = intent.getStringExtra("stepId")
        val filePath = intent.getStringExtra("work_source")
        mDataBinding.apply {
            // A non-null saved state means the system is recreating this activity, and that is
            // logged with the link and step ids.
            if (savedInstanceState != null && detail != null) {
                CMLog.createCustomLog()
                    .addIndex("linkid", "${detail.staticLink?.id}")
                    .addIndex("stepId", stepId ?: "")
                    .commitLog("activity处于销毁重建状态")
            }

            CMLog.createCustomLog()
                .addIndex("linkid", "${detail?.staticLink?.id}")
                .addIndex("stepId", stepId ?: "")
                .commitLog("进入新上课系统")
            // Clears any photo left over from a previous session before steps start.
            PhotoWorkTakePictureView.clearCache()
            // Stays null when the extra is absent, so CourseParser decides the live mode itself.
            val isLive = if (intent.hasExtra("isLive")) {
                intent.getBooleanExtra("isLive", false)
            } else null
            // resetCourseData runs before bindParser, so the container receives steps whose
            // question and task-tip flags are already cleared.
            parser = CourseParser(detail, isLive, filePath)
            resetCourseData(parser as CourseParser)
            clNewCourseStep.bindParser(parser as CourseParser)

            // True for direction 1, the portrait layout.
            val isFullModel = detail?.staticLink?.direction == 1

            // Immersive mode is applied 1 second after creation; onResume applies it again with
            // the same delay.
            clNewCourseStep.postDelayed({
                immersion()
            }, 1000)
            // Only the landscape layout waits: when the link has a begin animation, the step start
            // is delayed by 100 ms. Every other case starts the step at once.
            if (!isFullModel) {
                if (parser?.linkAnimation?.hasBegin == true) {
                    clNewCourseStep.postDelayed({
                        clNewCourseStep.onActivityStart(stepId)
                    }, 100)
                } else {
                    clNewCourseStep.onActivityStart(stepId)
                }
            } else {
                clNewCourseStep.onActivityStart(stepId)
            }
            detail?.let {
                val courseInfo = it.courseInfo
                if (courseInfo != null) {
                    // The attendance request carries package, term and course ids as JSON and is
                    // fire-and-forget; nothing reads its result.
                    val body = GsonUtil.getInstance().toJson(AttendanceBean(courseInfo.packageId, courseInfo.termId, courseInfo.courseId)).toRequestBody("application/json".toMediaTypeOrNull())
                    RetrofitManager.get()
                        .create(CommonService::class.java)
                        .attendanceClass(body)
                        .compose(ThreadScheduler.compose())
                        .subscribe()
                }
            }
            // Extra checks run only for live links; see reportDeviceInfo.
            reportDeviceInfo(detail)

            // The snapshot helper must exist before handleIM registers the screenshot listener
            // that uses it, and handleCall must run before bindCallClient so the container gets a
            // non-null client.
            snapShotHelper = SnapShotHelper()
            handleIM(detail)
            handleCall()
            clNewCourseStep.bindCallClient(callClient)
            initKeyboardObserver()
            // Installs an empty callback in place of the IM tip audio for as long as this screen
            // lives; onDestroy sets it back to null.
            CvIMManager.setPlayTipAudioCallback { }
        }

    }

    /**
     * Static link type 10 is treated as a live class. Only then does it load the device run check,
     * log its clip text and upload the log files.
     */
    private fun reportDeviceInfo(detail: CourseDetailLink?) {
        val isLive = detail?.staticLink?.type == 10
        if (isLive) {
            val model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(RunCheckViewModel::class.java)
            model.load()
            MLog.d("直播课设备检测", model.getClipData())
            UploadFileUtils.instance.uploadLogFiles()
        }
    }

    /**
     * Without padding requested, the container padding is cleared. With padding and a positive
     * notch margin, the target view is painted black and, in landscape, the container gets a left
     * inset capped at 70, so a margin of 96 gives 70 and 40 gives 40. With a margin of 0 nothing
     * changes.
     */
    fun adaptNotch(targetView: View, needPadding: Boolean) {
        if (!needPadding) {
            mDataBinding.clNewCourseStep.setPadding(0,0,0,0)
            return
        }
        if (CreativeStoreConstants.NOTCHMARGIN > 0) {
            targetView.setBackgroundColor(resources.getColor(R.color.black))
            // Checks the requested orientation, not the current configuration.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mDataBinding.clNewCourseStep.setPadding(CreativeStoreConstants.NOTCHMARGIN.coerceAtMost(70),0,0,0)
            } else {
                mDataBinding.clNewCourseStep.setPadding(0,0,0,0)
            }
        }
    }

    /**
     * Last padding choice received from AdaptNotchEvent, reapplied on each configuration change.
     */
    private var currentPageNeedPadding = true

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        MLog.d("NewCourseStepActivity", "onConfigurationChanged")
        val decorView = window.decorView
        adaptNotch(decorView, currentPageNeedPadding)
        // Tells the call popup whether the new layout is landscape.
        callClient?.changeOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * The result is forwarded only when the current step is one of these five fragment types. The
     * checks are independent, so a step matching several types would receive it more than once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = mDataBinding.clNewCourseStep.currentStep
        if (fragment is CSNemoFragment) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        if (fragment is CSKidsFragment) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        if (fragment is CSKNFragment) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        if (fragment is CSKNNewClassFragment) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        if (fragment is CSRobotFragment) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Default thread mode, so it runs on the posting thread. The padding is applied first and then
     * remembered for onConfigurationChanged.
     */
    @Subscribe
    fun notifyAdaptNotch(event: AdaptNotchEvent) {
        val decorView = window.decorView
        adaptNotch(decorView, event.needPadding)
        currentPageNeedPadding = event.needPadding
    }

    override fun contentViewId(): Int {
        // The layout comes from a different R class than the other resources here.
        return com.melberix.lunarb2c.R.layout.activity_new_course_step
    }

    /**
     * The current step sees every touch before normal dispatch. runCatching keeps an exception in
     * the step from breaking dispatch for the whole screen.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        runCatching {
            mDataBinding.clNewCourseStep.currentStep?.handActTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Every finish path logs its caller stack and a leave-classroom event. It also sets RESULT_OK
     * with "refreshData" = true, so a caller that used startForResult always gets that result.
     */
    override fun finish() {
        runCatching {
            val stack = Log.getStackTraceString(Throwable("NewCourseStepActivity.finish"))
            CMLog.createCustomLog().addIndex("finish_stack", stack)
                .commitLog("NewCourseStepActivity_finish_caller_stack")
            MLog.i("NewCourseStepActivity", "finish() caller stack:\n$stack")
        }
        CmHelper.sendLeaveClassroom(this, mDataBinding.clNewCourseStep.getReportParams(null))
        val intent = Intent().putExtra("refreshData", true)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * 返回按钮
     */
    override fun onBackPressed() {
        // The exit dialog opens only in live mode. super is not called, so outside live mode the
        // back press has no effect.
        if (parser?.isLiveMode == true) {
            CSDialogHelper.showExitDialog(this)
        }
    }

    /**
     * Goes through the course action dispatcher instead of calling finish directly, so the link's
     * quit handling runs.
     */
    fun finishByOutSide() {
        mDataBinding.clNewCourseStep.actionMgr.dispatcher(CourseAction.QUIT_LINK)
    }

    /**
     * Returns at once unless IM is enabled, and a null setting counts as disabled. Listeners are
     * registered on every call, but when IM is already initialized the code only announces online
     * and resets, skipping init, the sensor tracker, toast and popup setup.
     */
    private fun handleIM(detail: CourseDetailLink?) {
        if (parser?.dynamicCourse?.im?.imEnabled != true) {
            return
        }
        CvIMManager.setOnIMDataChangeListener(onIMDataChangeListener)
        CvIMManager.setPermissionInterceptorListener(onPermissionInterceptorListener)
        CvIMManager.setIMLogEventListener(iMLogEventListener)
        CvIMManager.setIMScreenShotListener(iMScreenShotListener)
        CvIMManager.setIMVideoClickListener(iMVideoClickListener)
        CvIMManager.albumVideoPlayerEngine = CMVideoPlayerEngine()

        if (CvIMManager.isInitialized()) {
            if (parser?.dynamicCourse?.im?.imEnabled == true) {
                CvIMManager.sendIMOnline()
            }
            CvIMManager.reset()
            return
        }
        // User id, course id, term id and the expiry flag, which defaults to false when unknown.
        val teacherInfo = IMCourseInfo(
            MelbeRixHelper.userId.toString(),
            detail?.courseInfo?.courseId?.toString(),
            detail?.courseInfo?.termId?.toString(),
            parser?.dynamicCourse?.im?.isIMExpired ?: false
        )
        val networkConfig = IMNetworkConfig(
            apiBaseUrl = IMInitUtil.getApiBaseUrl(),
            interceptors = IMInitUtil.getInterceptors(),
            serverEnv = "community_tanyue_app_api",
            dns = OkHttpDns.getInstance()
        )
        val appInfo =
            IMAppInfo(
                getString(io.agora.rtc.R.string.app_name),
                ScreenUtils.isPad(this),
                parser?.dynamicCourse?.im?.useNewOnline
            )
        val imConfig = SettingConfigHelper.currentSetting.imConfig
        // A missing, zero or negative setting falls back to a default: video duration 60, video
        // count 20, capture frequency 3 seconds. For example, an imVideoDuration of 0 gives 60 and
        // 45 gives 45.
        val imOtherConfig = IMOtherConfig(
            maxVideoDuration = imConfig?.imVideoDuration?.takeIf { it > 0 } ?: 60,
            maxVideoCount = imConfig?.imVideoCheckLimit?.takeIf { it > 0 } ?: 20,
            screenCaptureFreqLimit = SettingConfigHelper.currentSetting.imConfig?.stuScreenCaptureFreqLimitInSec?.takeIf { it > 0 } ?: 3,
            unableToPlayMediaTips = getString(com.melberix.lunarb2c.R.string.no_play_media_tips)
        )
        // Framework type 2 selects the new IM view; anything else, including null, selects the old
        // one.
        val oldOrNew = if (parser?.staticCourse?.frameworkType == 2) IMViewType.NEW else IMViewType.OLD
        CvIMManager.init(application,
            HuanXinEngine(IMInitUtil.getHxAppId(), imConfig?.restHost, imConfig?.appHost, imConfig?.appPort),
            teacherInfo,
            networkConfig,
            appInfo,
            "https://open-service.example",
            imOtherConfig,
            oldOrNew,
            SettingConfigHelper.isYoungerAgeUser())
        if (parser?.dynamicCourse?.im?.imEnabled == true) {
            CvIMManager.sendIMOnline()
        }
        // Registered only on the first init; the already-initialized path above skips it.
        setIMSensorTracker()

        CvIMManager.setIMToastImpl(IMToastImpl())

        CvIMManager.setIMCommonPopupImpl(IMPopupInterfaceImpl())
    }

    /**
     * Each callback forwards its arguments to SensorsCustomReport together with the container's
     * current report parameters, read when the event fires.
     */
    private fun setIMSensorTracker() {
        sensorTrackerEventListener = object : OnSensorTrackerEventListener {
            override fun onSendIMMessage(messageId: String, messageType: String, senderType: String, sendResult: String?, errorMsg: String?, sendTime: String?) {
                SensorsCustomReport.reportSendIMMessage(mDataBinding.clNewCourseStep.getReportParams(null),
                    messageId,
                    messageType,
                    MelbeRixHelper.getCachedUserInfo()?.fullname ?: "",
                    senderType,
                    sendResult,
                    errorMsg,
                    sendTime)
            }

            override fun onQuickCopyClick(teacherId: String?, quickType: String?, quickCopyType: String?, message: String?) {
                SensorsCustomReport.reportIMQuickCopyClick(mDataBinding.clNewCourseStep.getReportParams(null),
                    teacherId,
                    quickType,
                    quickCopyType,
                    message)
            }

            override fun onIMCameraClick(cameraPermission: String?, networkType: String?) {
                SensorsCustomReport.reportIMCameraClick(mDataBinding.clNewCourseStep.getReportParams(null),
                    cameraPermission,
                    networkType)
            }

            override fun onScreenShotModuleLoadTime(
                statModuleType: String,
                statModuleStep: String,
                statModuleLoadTime: Double?,
                agoraRTC: String?,
                rtcType: String?,
                rtcAppId: String?,
                ms: String?,
                result: String?,
            ) {
                // This report has two slots that the call module fills; they are passed as null
                // here.
                SensorsCustomReport.reportStatModuleLoadTime(mDataBinding.clNewCourseStep.getReportParams(null), statModuleType, statModuleStep, statModuleLoadTime, agoraRTC, null, null, rtcType, rtcAppId, ms, result)
            }
        }
        CvIMManager.setSensorTracker(sensorTrackerEventListener)
    }

    private val onIMDataChangeListener = object : OnIMDataChangeListener {
        // Non-call messages are ignored. The message type picks voice or video, and callInfo is
        // serialized to JSON for the call client.
        override fun onReceiveCallMessage(msg: Message) {
            val realMsg = msg as? CallMessage ?: return
            when (msg.type) {
                MessageType.VOICE_CALL -> callClient?.receiveCallMessage(VCCallType.VOICE_CALL, GsonUtil.parseGson(realMsg.callInfo))
                MessageType.VIDEO_CALL -> callClient?.receiveCallMessage(VCCallType.VIDEO_CALL, GsonUtil.parseGson(realMsg.callInfo))
                else -> {}
            }
        }

        override fun onReceiveScreenShareMessage(msg: Message) {
        }

        // Reports chat exposure with the current step's editor type and whether the course uses
        // framework type 2.
        override fun onShowImChatView() {
            SensorsCustomReport.reportImChatExposure(mDataBinding.clNewCourseStep.getReportParams(null), mDataBinding.clNewCourseStep.currentStep?.currentStepData?.getEditorType(), parser?.staticCourse?.frameworkType == 2)
        }

        override fun onReceiveKnPartnerMessage(msg: Message) {
            val realMsg = msg as? KNNewPartnerMessage ?: return
            // Delivered to every running step that implements IOnIMMessage, not only the visible
            // one.
            mDataBinding.clNewCourseStep.allRunningSteps.filter { it is IOnIMMessage }.forEach {
                (it as? IOnIMMessage)?.onReceiveKnPartnerMessage(realMsg)
            }
        }

        override fun onKickedByOtherDevice() {
            callClient?.imKickOff()
        }

        override fun onReceiveViolationMessage(msg: ViolationMessage) {
            super.onReceiveViolationMessage(msg)
            callClient?.receiveViolationMessage(msg.violationInfo)
        }

        // The current step always receives the reply. Type 1 replies are also logged and make
        // every running IM-aware step that is in front save its work.
        override fun onSendQuickReplyMessage(quickReply: TeacherResponse.QuickReply) {
            mDataBinding.clNewCourseStep.currentStep?.onSendQuickReplyMessage(quickReply)
            if (quickReply.type == 1) {
                CMLog.createCustomLog().addIndex("quickReply", GsonUtil.parseGson(quickReply)).commitLog("onSendQuickReplyMessage")

                mDataBinding.clNewCourseStep.allRunningSteps.filter { it is IMDataAwareStep }.forEach {
                    val step = it as IMDataAwareStep
                    if (step.isStepInFront()) step.onImAutoSaveWork()
                }
            }
        }

        override fun onReceiveQuestionMessage(msg: Message) {
        }

        // When no running step handles work messages, the activity answers the teacher itself
        // through sendWorkMsg with error type 1. Otherwise each handler gets the message and no
        // reply is sent here.
        override fun onReceiveWorkMessage(msg: Message) {
            val parser = mDataBinding.clNewCourseStep.parser
            SensorsCustomReport.reportReceiveWorkMessage(getReportMap(), msg.id, parser?.staticCourse?.editorType?.toString() ?: "", mDataBinding.clNewCourseStep.currentStep?.currentStepData?.type in CREATION_TYPE_SET)
            CMLog.createCustomLog().addIndex("msg", GsonUtil.parseGson(msg)).commitLog("onReceiveWorkMessage")
            val list = mDataBinding.clNewCourseStep.allRunningSteps.filter { it is IMWorkMsgInterface }
            if (list.isEmpty()) {
                val activityParser = this@NewCourseStepActivity.parser
                sendWorkMsg(msg, activityParser?.staticCourse?.editorType.toString(), activityParser?.dynamicLink?.cloudWorkDetail?.workId, 1)
            }
            list.forEach {
                (it as IMWorkMsgInterface).onReceiveWorkMessage(msg)
            }
        }

        override fun onTeacherStatusChange(status: OnlineStatus) {
            mDataBinding.clNewCourseStep.allRunningSteps.filter { it is IMDataAwareStep }.forEach {
                (it as IMDataAwareStep).onTeacherStatusChange(status)
            }
        }

        override fun onUnreadCountChange(unreadCount: Int, notifyAlone: Boolean) {
            mDataBinding.clNewCourseStep.allRunningSteps.filter { it is IMDataAwareStep }.forEach {
                (it as IMDataAwareStep).onUnreadCountChange(unreadCount, notifyAlone)
            }
        }
    }

    /**
     * For "send_message", success means the params have no "errorMsg" key. Work messages are
     * logged with all params and reported with their editor type. Status messages report the
     * online state. Every event, whatever its name, is also logged as an IM exception log.
     */
    private val iMLogEventListener = IMLogEventListener { logEvent, params ->
        if (logEvent == "send_message") {
            val msg = (params["msg"] as? IMMessage)?.convert()
            val reportMap = mDataBinding.clNewCourseStep.getReportParams(null)
            val isSendSuccess = !params.containsKey("errorMsg")
            (msg as? WorkMessage)?.let {
                CMLog.createCustomLog().also { cmLog ->
                    params.entries.forEach { entry ->
                        cmLog.addIndex(entry.key, entry.value?.toString())
                    }
                }.commitLog("send_work_message")
                val editorType = mDataBinding.clNewCourseStep.parser?.courseItem?.editorType?.toString()
                SensorsCustomReport.reportSendWorkMessage(reportMap, it.id, editorType ?: "", it.originMsgId, mDataBinding.clNewCourseStep.currentStep?.currentStepData?.type in CREATION_TYPE_SET, isSendSuccess)
            }
            (msg as? StatusMessage)?.let {
                SensorsCustomReport.reportImOnlineStatus(reportMap, isSendSuccess)
            }
        }
        CMLog.createCustomLog().also { cmLog ->
            params.entries.forEach { entry ->
                cmLog.addIndex(entry.key, entry.value?.toString())
            }
        }.commitLogAndException("IM", logEvent)
    }

    /**
     * IM asks before using a device feature; the action runs only when checkPermission reports the
     * permission granted.
     */
    private val onPermissionInterceptorListener = OnPermissionInterceptorListener { permissionType, action ->
        checkPermission(permissionType, action)
    }

    private val iMScreenShotListener = object : IMScreenShotListener {
        // Captures the current step's own root view. With no current step nothing is captured and
        // `result` is not called.
        override fun getScreenShot(result: (Bitmap?) -> Unit) {
            mDataBinding.clNewCourseStep.currentStep?.let {
                it.screenShot(it.getScreenShotRootView(), true, ScreenShotReportCallback(result, it))
            }
        }

        // Only snapshot messages with RECEIVE status open the dialog, which is shown on whatever
        // activity is on top. The elapsed-realtime stamp, request id and teacher id are handed to
        // each callback.
        override fun onReceiveSnapShotMessage(msg: Message) {
            val message = msg as? SnapShotMessage ?: return
            val snapShotInfo = message.snapShotInfo ?: return
            if (snapShotInfo.status != SnapShotStatus.RECEIVE.value) {
                return
            }
            val currentStep = mDataBinding.clNewCourseStep.currentStep
            val time = SystemClock.elapsedRealtime()
            val requestId = message.snapShotInfo?.requestId
            val teacherId = CvIMManager.teacherInfo?.teacherId?.toString()
            MLog.d("IM/Snapshot", "receive requestId=$requestId")
            snapShotHelper?.showSnapShotDialog(CuActivityUtils.getTopActivity(),
                ScreenShotDialogVisibleCallback(requestId, currentStep, this@NewCourseStepActivity),
                SnapShotCallback2(currentStep, requestId, time, teacherId, message, this@NewCourseStepActivity),
                SnapShotCallback3(requestId, time, teacherId, currentStep, message),
                DialogTimeoutCallback(requestId, time, teacherId))
        }
    }

    private val iMVideoClickListener = object : IMVideoClickListener {
        // Video taps from the chat are played by the current step, if there is one.
        override fun playVideo(event: ClickVideoEvent) {
            mDataBinding.clNewCourseStep.currentStep?.playVideo(this@NewCourseStepActivity, event)
        }
    }

    /**
     * Logs the reply, then sends it with the link name; null work id or editor type go out as
     * empty strings.
     */
    private fun sendWorkMsg(msg: Message, editorType: String?, workId: String?, errorType: Int?) {
        CMLog.createCustomLog().apply {
            addIndex("msgID", msg.id)
            addIndex("workId", workId)
            addIndex("errorType", errorType?.toString())
            addIndex("step", "发送消息给老师")
        }.commitLogAndException("onReceiveWorkMessage", "NewCourseStepActivity")
        CvIMManager.sendWorkMessage(parser?.staticLink?.name ?: "", workId ?: "", editorType ?: "", errorType, msg.id)
    }

    /**
     * Hides the status and navigation bars with sticky immersive flags. The listener sets the same
     * flags again whenever the system clears the fullscreen bit, for example after a swipe reveals
     * the bars. The inset request reaches only the monitor, which exists on Android 10 and below.
     */
    fun immersion() {
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        imeVisibilityMonitor?.requestApplyInsets()
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                imeVisibilityMonitor?.requestApplyInsets()
            }
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    /**
     * Collects only the permissions that are missing for the requested type. Android 13 and above
     * ask for media permissions, and older versions ask for storage permissions. Each added
     * segment ends in a comma, and the last character is swapped for the suffix. A denied request
     * does nothing.
     */
    private fun checkPermission(type: PermissionType, action: () -> Unit) {
        val sdk = Build.VERSION.SDK_INT
        val permissions = mutableListOf<String>()
        var msg = "需要打开您的"
        if (type == PermissionType.AUDIO && !hasPermission(Manifest.permission.RECORD_AUDIO)) {
            msg += "录音,"
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        if (sdk >= 33) {
            // Only the image permission is checked here, but the image and video permissions are
            // both requested.
            if (type == PermissionType.ALBUM && !hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                msg += "读写相册,"
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
            }
        } else {
            if (type == PermissionType.ALBUM && (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                msg += "读写手机,"
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
        msg = msg.substring(0, msg.length - 1) + "权限"

        val permissionCallback = object : IPermissionRequest {
            override fun permissionSuccess() {
                action.invoke()
            }

            override fun permissionFailed() {
            }
        }
        RequestPermissionHelper.checkPermission(
            this, msg, getPermissionContent(type), permissions.toTypedArray()
        ) { granted -> if (granted) permissionCallback.permissionSuccess() else permissionCallback.permissionFailed() }
    }

    private fun hasPermission(permission: String) = PermissionUtil.isPermissionValid(this, permission)

    /**
     * Other permission types get an empty description.
     */
    private fun getPermissionContent(type: PermissionType): String {
        return when (type) {
            PermissionType.AUDIO -> "开启后可进行音频录制操作"
            PermissionType.ALBUM -> "开启后可进入相册选取图片"
            else -> ""
        }
    }

    /**
     * The shorter screen side is stored as the landscape height; a 2400×1080 screen gives 1080.
     */
    override fun onResume() {
        super.onResume()
        mDataBinding.clNewCourseStep.postDelayed({
            runCatching {
                immersion()
            }
        }, 1000)
        CreativeStoreConstants.SYSTEM_LAND_HEIGHT = ScreenUtils.getScreenWidth().coerceAtMost(ScreenUtils.getScreenHeight())
    }

    override fun onPause() {
        super.onPause()
        // Stops any IM audio so it does not keep playing in the background.
        CvIMManager.stopAudio()
    }

    /**
     * Keyboard observers, step video and the snapshot helper are released before super. The
     * `detailMap` entry is cleared only when this is not a configuration change, so a recreated
     * instance can still find its detail. IM listeners are removed only if IM was initialized.
     */
    override fun onDestroy() {
        destroyKeyboardObserver()
        mDataBinding.clNewCourseStep.currentStep?.destroyVideo()
        snapShotHelper?.destroy()
        snapShotHelper = null
        super.onDestroy()
        unregisterEventBus(this)
        if (FeatureFlags.useGlobalDetailLink() && !isChangingConfigurations) {
            detailMap[intent.getLongExtra("link_id", 0L)] = null
        }
        CatCoinHelper.clearCompleteCourseCatCoin()
        CvIMManager.also {
            it.removeSensorTracker(sensorTrackerEventListener)
            sensorTrackerEventListener = null
            it.setStepDataInfoCallback(null)
            it.setPlayTipAudioCallback(null)
            if (it.isInitialized()) {
                it.removeOnIMDataChangeListener(onIMDataChangeListener)
                it.removePermissionInterceptorListener(onPermissionInterceptorListener)
                it.removeIMLogEventListener(iMLogEventListener)
                it.removeIMScreenShotListener(iMScreenShotListener)
                it.removeIMVideoClickListener(iMVideoClickListener)
            }
        }
        callClient?.destroy()
        callClient = null
    }

    /**
     * The existing instance is not reused: it marks itself to skip the course-state notification,
     * finishes, and starts the new intent as a new activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        CMLog.createCustomLog().add("onNewIntent", "true").commitLog("上课系统onNewIntent")
        skipNotifyCourseStateOnDestroy = true
        finish()
        startActivity(intent)
    }

    fun getReportMap(): HashMap<String, String> {
        return mDataBinding.clNewCourseStep.getReportParams(null)
    }

    /**
     * Runs on the main thread. Foreground maps to 2 and background to 1, and missing ids are sent
     * as 0 or an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(event: HomeEV) {
        val type = if (event.isForeground) 2 else 1
        val currentStep = mDataBinding.clNewCourseStep.currentStep
        val link = parser?.courseDetailLink
        RetrofitManager.get()
            .create(CommonService::class.java)
            .reportCourseLinkBackground(
                LinkBackgroundRequest(
                    link?.courseInfo?.termId ?: 0L,
                    link?.courseInfo?.courseId ?: 0L,
                    link?.staticLink?.id ?: 0L,
                    currentStep?.currentStepData?.id ?: "",
                    link?.staticLink?.isComplete ?: false,
                    type)
            )
            .compose(ThreadScheduler.compose())
            .subscribe()
    }

    /**
     * Each onCreate creates a new client. The dependency object bridges the call module to IM and
     * to reporting.
     */
    private fun handleCall() {
        val appId = CallUtil.getAgoraVoiceCallAppId()
        callClient = VCClientManager.createNewInstance()
        callClient?.init(application, VCCommonConfig("tanyue", "melberix", appId, false),
            object : IVCDependencies {
                override fun getCurrentStudentInfo(): VCUserInfo? {
                    return MelbeRixHelper.getCachedUserInfo()?.let { VCUserInfo(nickname = it.getShownName(), avatar = it.avatar_url) }
                }

                override fun sendCallMessage(callType: VCCallType, contentMap: Map<String, Any>) {
                    // The map goes through a JSON round trip into CallInfo; if parsing returns
                    // null, the call message is not sent.
                    val callInfo = GsonUtil.parseGson(GsonUtil.parseGson(contentMap), CallInfo::class.java)
                    if (callInfo != null) {
                        CvIMManager.sendCallMessage(if (callType == VCCallType.VOICE_CALL) MessageType.VOICE_CALL else MessageType.VIDEO_CALL, callInfo)
                    }
                }

                override fun sendScreenShareMessage(contentMap: Map<String, Any>) {
                }

                // Lets the call module build its API services with the app's shared Retrofit
                // instance.
                override fun <T> getApiService(clazz: Class<T>): T {
                    return RetrofitManager.get().create(clazz)
                }

                override fun reportBusinessLog(eventName: String, extraMap: Map<String, String>) {
                    SensorsCustomReport.reportVoiceCallEvent(eventName, mDataBinding.clNewCourseStep.currentStep?.getReportParams(), extraMap)
                }

                override fun reportTechnicalLog(contentMap: MutableMap<String, String>, tagName: String?) {
                    val cmLog = CMLog.createCustomLog()
                    for (data in contentMap) {
                        cmLog.addIndex(data.key, data.value)
                    }
                    cmLog.commitLog(tagName ?: "VideoCall")
                }

                // The teacher id is passed in the app-id slot, falling back to vcSignalLinkType,
                // and agoraRTC is passed in two places.
                override fun reportModuleLoadTime(statModuleType: String,
                    statModuleStep: String,
                    statModuleTime: Double?,
                    agoraRTC: String,
                    RTCType: String,
                    vcSignalLinkType: String?,
                    code: String?,
                    result: String?) {
                    SensorsCustomReport.reportStatModuleLoadTime(mDataBinding.clNewCourseStep.currentStep?.getReportParams(),
                        statModuleType,
                        statModuleStep,
                        statModuleTime,
                        null,
                        agoraRTC,
                        RTCType,
                        CvIMManager.teacherInfo?.teacherId?.toString() ?: vcSignalLinkType,
                        code,
                        result,
                        agoraRTC)
                }
            })
        callClient?.addOnCallStateChangedListener(object : OnCallStateChangedListener {
            override fun onCallStateChanged(state: VCStatus) {
                // Keeps IM aware of whether voice or video is connected, then tells the current
                // step.
                CvIMManager.setCallStatus(IMCallStatus(state.isConnectedVoice, state.isConnectedVideo))
                mDataBinding.clNewCourseStep.currentStep?.receiveAgoraVoiceCallState(state)
            }

            override fun onScreenStateChanged(state: VCScreenShareBusinessStatus) {
            }
        })
        callClient?.addOnCallPopupStateListener(object : OnVCPopupStateListener {
            override fun onExpand() {
                // Expanding the call popup hides the keyboard, and onKeyboardVisibilityChange
                // collapses the popup when the keyboard shows, so the two do not overlap.
                CuKeyboardUtils.hideSoftInput(this@NewCourseStepActivity)
            }

            override fun onCollapsed() {
            }
        })
    }

    /**
     * Created only on Android 11 and above.
     */
    private var mKeyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Created only on Android 10 and below; immersion also uses it to request insets.
     */
    private var imeVisibilityMonitor: ImeVisibilityMonitor? = null

    /**
     * Above Android 10 the height provider is started on the next root post, and only if the
     * activity is still alive. Older versions use the IME visibility monitor, which calls
     * onKeyboardVisibilityChange directly.
     */
    private fun initKeyboardObserver() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            mKeyboardHeightProvider = KeyboardHeightProvider(this)
            mDataBinding.root.post {
                runCatching {
                    if (CuActivityUtils.isActivityAlive(this)) {
                        mKeyboardHeightProvider?.let {
                            it.start()
                            // The observer is attached after start(); any height change before
                            // this line has no receiver.
                            it.keyboardHeightObserver = KeyboardHeightObserver(this)
                        }
                    }
                }
            }
        } else {
            imeVisibilityMonitor = ImeVisibilityMonitor(
                this,
                object : ImeVisibilityMonitor.Callback {
                    override fun onImeVisibilityChanged(visible: Boolean) {
                        onKeyboardVisibilityChange(visible)
                    }
                }
            )
            imeVisibilityMonitor?.start()
        }
    }

    /**
     * Nulling both fields turns a repeated call into a no-op.
     */
    fun destroyKeyboardObserver() {
        mKeyboardHeightProvider?.close()
        mKeyboardHeightProvider = null
        imeVisibilityMonitor?.stop()
        imeVisibilityMonitor = null
    }

    /**
     * Only the keyboard showing has an effect: it collapses the call popup. The keyboard hiding
     * does nothing.
     */
    internal fun onKeyboardVisibilityChange(visible: Boolean) {
        if (visible) {
            callClient?.collapsedCallPopup()
        }
    }

    /**
     * Called from onCreate before the parser is bound, so each visit starts with fresh question
     * and task-tip state.
     */
    fun resetCourseData(parser: CourseParser) {
        resetQuestionAnswerData(parser)
        resetTaskTipStatus(parser)
    }

    private fun resetQuestionAnswerData(parser: CourseParser) {
        // Clears the flag on every step of the link, so each question behaves as a first entry
        // again.
        parser.allStepOfCurrentLink?.forEach {
            it.courseQuestionDetail?.notFirstIntoQuestion = false
        }
    }

    private fun resetTaskTipStatus(parser: CourseParser) {
        // Resets only dynamic steps that have a task tip and a next sibling. For steps at sibling
        // indexes 0, 1 and 2, step 2 has no step 3 and keeps its shown flag.
        parser.allStepOfCurrentLink?.filter {
            it.taskTip != null && it.runMode == ICourseStep.Mode.DYNAMIC && parser.step(it.siblingIndex + 1) != null
        }?.forEach {
            it.isTaskTipShown = false
        }
    }

}

/** 键盘高度变化：高度大于 0 视为键盘弹出 */
class KeyboardHeightObserver(private val activity: NewCourseStepActivity) : com.melberix.lunar.view.KeyboardHeightObserver {
    /**
     * The orientation argument is ignored; any positive height, even 1, counts as shown.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        activity.onKeyboardVisibilityChange(height > 0)
    }
}
