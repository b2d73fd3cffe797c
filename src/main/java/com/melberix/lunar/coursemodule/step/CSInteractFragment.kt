/*
 * Runs one interactive-video course step. initData builds an EnterClassBean from the course
 * parser, and initConfigData loads the step's InteractConfig JSON from the downloaded package,
 * caching it in configCache. setup then passes it to a fresh InteractVideoViewHelper, which the
 * InteractVideoView is set up with. Callbacks from the helper and the player drive the shared
 * VideoControlStatusProvider, completion reporting, the creation shortcut icon and the lock
 * button. Step hooks (shown in front, before hide, hide) resume, pause, seek to saved progress and
 * register with EventBus, while fragment lifecycle hooks forward to the view and save progress on
 * destroy.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.reportParams
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import cn.melberix.core.CuKV
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.animator.EmptyAnimator
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IControlComponent
import cn.melberix.mediaplayer.core.player.CMVideoView

import com.melberix.cmlog.CMLog
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.interact_video.interact.InteractVideoView
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.interact.bean.CacheData
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.InteractHandlerResp
import com.melberix.interact_video.interact.bean.MainProgressInfo
import com.melberix.interact_video.interact.bean.MainProgressInfoItem
import com.melberix.interact_video.interact.bean.SelectBranchStoryResp
import com.melberix.interact_video.interact.callback.SimpleDataStatisticsCallback
import com.melberix.interact_video.interact.callback.SimpleInteractViewCallback
import com.melberix.interact_video.interact.views.StepVideoReport
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.InteractiveVideoBean
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMDataAwareStepHelper
import com.melberix.lunar.coursemodule.im.ImViewEvent
import com.melberix.lunar.coursemodule.utils.CSDialogHelper
import com.melberix.lunar.coursemodule.video.IInteractStepVideo
import com.melberix.lunar.coursemodule.video.IVideoControlStatus
import com.melberix.lunar.coursemodule.video.IVideoStep
import com.melberix.lunar.download.FileUtil
import com.melberix.lunar.download.PackageHelper
import com.melberix.lunar.event.GoBcmEV
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.fragment.BaseFragment2
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.reportdata.ReportDataHelper
import com.melberix.lunar.util.APPUtils
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.PadUtil
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ToolUtils
import com.melberix.lunar.util.getActivityFromContext
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsCustomReport370
import com.melberix.lunar.util.setCorner
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import com.google.gson.Gson
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

/**
 * 交互视频
 */
class CSInteractFragment : BaseFragment2(), ICourseStep by CourseStepHelper(), IVideoStep,
    IInteractStepVideo, StepVideoReport, IMDataAwareStep by IMDataAwareStepHelper() {
    /**
     * 是否是从创作中心点击跳转的
     */
    var isFromCreateCenter: Boolean = false
    /**
     * Rebuilt by each initData call; setup reads wasDone and processRecord from it, and
     * initConfigData uses it for the config cache key.
     */
    var lessonInfo: EnterClassBean? = null
    /**
     * Bound in initView; every use goes through a safe call, so calls made before the view exists
     * do nothing.
     */
    var ivv: InteractVideoView? = null
        private set

    /**
     * Lock toggle button. Its selected state is always set to the inverse of the locked model, so
     * selected means unlocked.
     */
    private var ivVideoControlLock: ImageView? = null
    /**
     * The one-time guide popup for the lock button; the popup's dismiss callback resets it to
     * null.
     */
    private var videoControlLockGuideView: CustomPopup? = null

    /**
     * A new helper is created by every setup call, and it carries the config, the cache data and
     * all callbacks into ivv.setUp.
     */
    var helper: InteractVideoViewHelper? = null

    /**
     * view是否创建完毕
     */
    private var hasSetup: Boolean = false

    /**
     * 第一次进入step回调是否完毕
     */
    private var isVideoInfoCallback = false
    /**
     * Pause hint label. It is shown for 3 seconds when playback pauses outside an interaction and
     * is hidden as soon as playback starts.
     */
    private var cmplayerTvPause: FontTextView? = null

    /**
     * 是否已经回调了视频播放完成
     */
    private var hasReportComplete: Boolean = false

    /**
     * 是否已经播放完成
     */
    private var hasComplete: Boolean = false

    /**
     * Last control visibility reported by listenerControlVisible. It is reset to false when
     * playback returns to the main story, and onStepShowInFront replays it to the controls and the
     * icon.
     */
    var isControlShow: Boolean = false

    /**
     * True between onStepShowInFront and onBeforeStepHide. While it is false, any start of
     * playback is paused again, and getCurrentTime returns -1.
     */
    var hasShowStep: Boolean = false

    private var isEnterVideoTab: Boolean = false


    /**
     * Overlay holding the replay and make buttons. Tapping replay hides it.
     */
    var llInteract: ConstraintLayout? = null
    var tvReplay: FontTextView? = null
    private var tvMake: FontTextView? = null
    /**
     * Id of the next creation step, refreshed on every onStepShowInFront; it is empty when no such
     * step exists. The shortcut icon jumps to it.
     */
    var nextCreationId: String = ""


    /**
     * 记录交互视频步骤是否真的被看过
     */
    private var wasDone: Boolean = false
    /**
     * Set by reload so that the next onMainProgressStateChange is applied even if the
     * main-progress value has not changed. That callback then clears it.
     */
    private var reloadRequested: Boolean = false


    /**
     * 是否在交互中（暂停界面）
     */
    private var isInInteract: Boolean = false

    /**
     * 最后更新的主剧情播放时间点
     */
    private var lastTime = 0L

    /**
     * 交互配置对象缓存
     */
    private val configCache = LinkedHashMap<String, InteractConfig>()

    /**
     * 记录是否回到过当前界面
     */
    private var hasShowStepAtLeastOnce = false

    /**
     * One provider serves the whole fragment and is returned by getCurVideoStatus; reload calls
     * onInit on it rather than replacing it, so the lock state and saved jump progress stay with
     * the same object.
     */
    private val iVideoControlStatus by lazy { VideoControlStatusProvider() }

    /**
     * Pads get their own layout; every view id looked up in initView must exist in both layouts.
     */
    override fun contentViewId(): Int {
        return if (ToolUtils.isPad(context)) {
            R.layout.fragment_bcm_interact_pad
        } else {
            R.layout.fragment_bcm_interact
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(v: View?) {
        super.initView(v)
        v?.also {
            ivv = it.findViewById(R.id.ivv)
            mNemoIconView = it.findViewById(R.id.go_nemo_iv)
            // Reports the click, then jumps to nextCreationId. onStepShowInFront refreshes that
            // id, and showNemoIcon shows this icon only when the id is non-empty.
            mNemoIconView?.setOnClickListener { view ->
                SensorsCustomReport370.clickCreationIcon(
                    pros = getReportParams()
                )
                goStep(nextCreationId)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            ivVideoControlLock = it.findViewById(R.id.iv_video_control_lock)
            // The new lock state is the inverse of the current one. The status object, the view
            // and analytics are all updated from that single value, and the selected flag is its
            // inverse.
            ivVideoControlLock?.click { view ->
                val newIsLock = !getCurVideoStatus().isLockedModel()
                view.isSelected = !newIsLock
                getCurVideoStatus().setLockedModel(newIsLock)
                ivv?.setLockedModel(newIsLock)
                SensorsCustomReport.reportCourseVideoLock(getReportParams(), newIsLock)
            }
            // Starts the button in sync with the lock state already held by the status provider.
            ivVideoControlLock?.isSelected = !getCurVideoStatus().isLockedModel()

            cmplayerTvPause = it.findViewById(R.id.cmplayer_tv_pause)
            llInteract = it.findViewById(R.id.ll_interact)
            tvReplay = it.findViewById(R.id.tv_replay_interact)
            tvMake = it.findViewById(R.id.btnMake)

            // Setting a click listener makes these views clickable. Taps on them are therefore
            // consumed here and only tracked, so they do not fall through to views underneath.
            val rootInteractView: ConstraintLayout = it.findViewById(R.id.root_interact_view)
            rootInteractView.setOnClickListener { view ->
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            // Restarts the whole interactive video from the beginning and hides the end overlay.
            tvReplay?.setOnClickListener { view ->
                ivv?.replayWholeVideo()
                llInteract?.visibility = View.GONE
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            // Only posts GoBcmEV; any navigation is left to whatever subscribes to that event.
            tvMake?.setOnClickListener { view ->
                EventBus.getDefault().post(GoBcmEV())
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            llInteract?.setOnClickListener { view ->
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            val videoBoarder: ImageView = it.findViewById(R.id.video_border)

            // Runs after the first layout, once the view width is known. On pads that are not
            // Harmony OS it rounds the video corners and sizes the border from the width. For a
            // width of 856, the border is 856*917/856 = 917 wide and 856*9/16*572/480 ≈ 573.8,
            // truncated to 573, high.
            ivv?.let { interacView ->
                val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (ToolUtils.isPad(context) && !APPUtils.isHarmonyOs()) {
                                interacView.setCorner(
                                    this@CSInteractFragment.resources.getDimension(
                                        cn.melberix.cv.imview.R.dimen.dp_8
                                    )
                                )

                                videoBoarder.visibility = View.VISIBLE

                                val set = ConstraintSet()
                                set.clone(rootInteractView)
                                set.constrainWidth(
                                    R.id.video_border,
                                    ((interacView.width * 917f) / 856).toInt()
                                )
                                set.constrainHeight(
                                    R.id.video_border,
                                    (((interacView.width * 9f) / 16 * 572f) / 480).toInt()
                                )
                                set.applyTo(rootInteractView)

                            }
                            // The listener removes itself on every device, whether or not the pad
                            // branch ran, so it runs only on the first layout pass.
                            interacView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                interacView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
                //打点：交互视频内容-点击选项
                interacView.registerInteractCallback {
                    SensorsCustomReport.courseInteractiveVideoClick(
                        getReportParams(),
                        it.id
                    )
                }

                // A do-nothing control component that only reacts to STATE_ERROR. On that state it
                // marks the resource load as failed and moves the status provider into the error
                // state.
                interacView.stdVideoController.addControlComponent(
                    object : ControlComponentAdapter() {
                        override fun onPlayStateChanged(playState: Int) {
                            super.onPlayStateChanged(playState)
                            if (playState == CMVideoView.STATE_ERROR) {
                                loadResourceOccursException()
                                iVideoControlStatus.onError()
                            }
                        }
                    }
                )
            }

            // Reports the quit through the step-video controller; getClickQuitCallBack hands this
            // callback out.
            clickQuitCallBack = { _ ->
                ivv?.stepVideoController?.reportQuit()
            }
        }
    }

    private var clickQuitCallBack: ((View) -> Unit)? = null
    override fun getClickQuitCallBack() = clickQuitCallBack

    private var mNemoIconView: ImageView? = null
    /**
     * The creation icon shows only when isShow is true, a next creation step exists and editorType
     * is not 8. Calling getNextCreationID also sets the icon image. The lock button shows when the
     * sub-video seek bar or the previous/next controls are present. Its guide is offered when the
     * button shows and is dismissed otherwise.
     */
    private fun showNemoIcon(isShow: Boolean) {
        mNemoIconView?.visibility =
            if (isShow && getNextCreationID().isNotEmpty() && !isCppCourse()) View.VISIBLE else View.GONE
        val isShowVideoControlLock = isShow && (helper?.isShowSubVideoSeekBar == true || ivv?.isShowPreOrNext() == true)
        ivVideoControlLock?.visibility = if (isShowVideoControlLock) View.VISIBLE else View.GONE
        if (isShowVideoControlLock) {
            showVideoControlLockGuideIfNeeded()
        } else {
            videoControlLockGuideView?.dismiss()
        }
    }

    /**
     * Compares the static course's editorType with 8; a missing parser or course gives false.
     */
    private fun isCppCourse(): Boolean {
        return getParser()?.courseDetailLink?.staticCourse?.editorType == 8
    }

    /**
     * 获取后面是否有创作，并且设置它对应的icon
     */
    private fun getNextCreationID(): String {
        val nextStep = getParser()?.stepFinder?.getNextCreationStepData(getCurrentStepData()?.id)
        nextStep?.apply {
            getParser()?.apply {
                if (!isLiveMode) {
                    when (type) {
                        6 -> {
                            mNemoIconView?.setImageResource(R.drawable.icon_cs_go_nemo_immediate)
                        }
                        15 -> {
                            mNemoIconView?.setImageResource(R.drawable.icon_cs_go_robot_immediate)
                        }
                        else -> {
                            mNemoIconView?.setImageResource(R.drawable.icon_cs_go_python_immediate)
                        }
                    }
                }
            }

        }
        return nextStep?.id ?: ""
    }

    /**
     * Stops the player before the base class decides whether to interrupt the reload.
     */
    override fun interruptReload(callback: () -> Unit): Boolean {
        ivv?.onStop()
        return super.interruptReload(callback)
    }

    /**
     * Resets the completion flags, main-progress state, interaction state and saved time, clears
     * the view's all-end flag and its controller, then rebuilds the data. reloadRequested makes
     * the next main-progress callback apply in full. Because hasComplete is cleared here, a later
     * onStepShowInFront does not reload again.
     */
    override fun reload(data: NormalDetailStep?) {
        super.reload(data)
        reloadRequested = true
        hasReportComplete = false
        hasComplete = false
        mIsMainProgress = true
        isInInteract = false
        lastTime = 0L
        ivv?.setAllEnd(false)
        ivv?.resetController()
        initData()
        iVideoControlStatus.onInit()
    }

    /**
     * Returns without changing lessonInfo when courseItem, staticLink or dynamicLink is missing.
     * Otherwise it fills a bean with courseType 2 and toolType VIDEO, work details defaulting to
     * empty or 0, and the config resource found by the step's interactive-video path.
     */
    override fun initData() {
        val bean = EnterClassBean()
        getParser()?.apply {
            val courseItem = this.courseItem ?: return
            val staticLink = this.staticLink ?: return
            val dynamicLink = this.dynamicLink ?: return
            val dynamicCourse = this.dynamicCourse
            bean.apply {
                this.courseType = 2
                this.courseName = courseItem.courseName
                this.courseId = courseItem.courseId
                this.packageId = courseItem.packageId
                this.termId = courseItem.termId
                this.linkId = staticLink.id
                this.linkName = staticLink.name ?: ""
                this.workName = getCurrentStepData()?.nemoDetail?.bcmContent?.materialName ?: ""
                this.workState = queryWorkStatus(dynamicLink.workDetail?.workState)
                this.workId = dynamicLink.workDetail?.workId ?: 0
                this.workBcmUrl = dynamicLink.workDetail?.workBcmUrl ?: ""
                this.workPreview = dynamicLink.workDetail?.workPreview ?: ""
                this.toolType = InteractiveVideoBean.Type.VIDEO.value
                this.starNum = dynamicCourse?.starNum ?: 0
                this.completeCourse = dynamicCourse?.completeCourse ?: false
                this.wasDone = dynamicLink.wasDone
                this.resource = getParser()?.findResourceByPath(
                    getCurrentStepData()?.interactiveVideoDetail?.path
                )
                this.isChallenge = false
                this.source = 0
                this.packageName = dynamicCourse?.packageName
            }
            this@CSInteractFragment.lessonInfo = bean
            this@CSInteractFragment.isFromCreateCenter = false
            // isFromCreateCenter is reset to false, so setup's first-time branch can run.
            initConfigData(this@CSInteractFragment.lessonInfo!!)
        }
    }

    /**
     * On a cache hit, setup runs at once on the calling thread. On a miss, the JSON file is read
     * and parsed on an IO thread, cached, and delivered to setup on the main thread. A missing
     * file or a null parse result emits an Error. That error, or any exception thrown while
     * reading or parsing, reaches onError, which logs it, shows a toast and reports the load
     * failure.
     */
    private fun initConfigData(bean: EnterClassBean) {
        CMLog.createCustomLog().addIndex("InteractBean", GsonUtil.parseGson(bean))
            .addIndex("event", "加载交互视频").commitLog("NemoBlankTime")
        // The cache is locked because the IO thread writes to it while the main thread reads it.
        val config = synchronized(configCache) { configCache[getConfigKey(bean)] }
        if (config == null) {
            Observable.create<InteractConfig> { emitter ->
                val localConfigPath = bean.resource?.path?.let {
                    File(PackageHelper.getRootPath() + it)
                }
                val itConfig = if (localConfigPath?.exists() == true) {
                    Gson().fromJson(
                        FileUtil.readFileStr(localConfigPath.absolutePath),
                        InteractConfig::class.java
                    )
                } else {
                    null
                }
                if (itConfig != null) {
                    emitter.onNext(itConfig)
                    // Stored under the same key that was looked up, so the next initData for this
                    // step and resource skips the file read.
                    synchronized(configCache) { configCache[getConfigKey(bean)] = itConfig }
                    emitter.onComplete()
                } else {
                    emitter.onError(Error())
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<InteractConfig> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: InteractConfig) {
                        interactConfig = t
                        setup()
                    }

                    override fun onError(e: Throwable) {
                        CMLog.createCustomLog().addIndex("error", e.localizedMessage)
                            .commitLogAndException("NemoBlankTime", "交互视频配置出错")
                        toastError(R.string.course_path_link_itv_file_is_empty)
                        loadResourceFail()
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            interactConfig = config
            setup()
        }
    }

    /**
     * Joins courseId, termId, linkId, stepId and resource md5 with '#'. For course 12, term 3,
     * link 45 and md5 "ab", the key is "12#3#45#<stepId>#ab"; a null md5 leaves the last part
     * empty.
     */
    private fun getConfigKey(bean: EnterClassBean): String = "${bean.courseId}#${bean.termId}#${bean.linkId}#${bean.stepId}#${bean.resource?.md5 ?: ""}"

    /**
     * 交互视频配置
     */
    var interactConfig: InteractConfig? = null
    /**
     * Needs interactConfig and lessonInfo. An unparsable or missing processRecord becomes null
     * cache data, so playback starts without a restored position. The config is tagged with the
     * step id, a new helper is built and configured, and ivv is set up with it. The stored
     * playback speed is applied last.
     */
    private fun setup() {
        if (interactConfig == null) {
            CMLog.createCustomLog().addIndex("error", "interactConfig == null")
                .commitLogAndException("NemoBlankTime", "交互视频配置出错")
            toastError(R.string.course_path_link_itv_file_is_empty)
            return
        }
        wasDone = lessonInfo!!.wasDone
        val cacheData = try {
            Gson().fromJson(lessonInfo?.processRecord, CacheData::class.java)
        } catch (e: Exception) {
            null
        }
        interactConfig?.uniqueId = getCurrentStepData()?.id
        // A fresh helper on every call, so no exit-node or progress state from an earlier helper
        // carries over.
        helper = InteractVideoViewHelper.create(context)
        // The helper asks for the lock state through this callback, and the button is synced from
        // the same value each time.
        helper?.getLockedModelCallback = {
            getCurVideoStatus().isLockedModel().also {
                ivVideoControlLock?.isSelected = !it
            }
        }
        ivVideoControlLock?.isSelected = !getCurVideoStatus().isLockedModel()
        context?.let {
            helper?.setIsPad(PadUtil.isPad(it))
        }
        // The cache key is userId#courseId#linkId#md5, with an empty user id when no user is
        // cached. The main progress info takes the total time (0.0 when missing) and maps each
        // segment, with its Double times converted to Float; a missing list becomes empty.
        helper
            ?.setData(interactConfig!!, cacheData,
                "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}#${lessonInfo?.courseId}#${lessonInfo?.linkId}#${lessonInfo?.resource?.md5
                    ?: ""}",
                MainProgressInfo(getCurrentStepData()?.interactiveVideoDetail?.mainData?.allTime
                    ?: 0.0, getCurrentStepData()?.interactiveVideoDetail?.mainData?.segmentInfoList
                    ?.map { info ->
                        return@map MainProgressInfoItem(
                            info.segmentId,
                            info.time?.toFloat(),
                            info.hasBranchStory,
                            info.branchStoryInteractId,
                            info.isStory,
                            info.nextSegmentId,
                            info.nextSegmentIsStory,
                            info.parentStoryId,
                            info.currentSegmentStartTime?.toFloat(),
                            info.cardTitle,
                            info.nodeTitle,
                            info.branchAimIdList

                        )
                    }?.toMutableList() ?: mutableListOf()))
            ?.setStayLastFrameWhenComplete(getParser()?.isLiveMode == true)
            ?.setDisplayRect(Rect().also {
                // The display rect covers the activity's decor view, or the whole screen when
                // there is no activity or window. The right edge is pulled in by NOTCHMARGIN.
                val screenHeight =
                    activity?.window?.decorView?.height ?: ScreenUtils.getScreenHeight()
                val screenWidth =
                    activity?.window?.decorView?.width ?: ScreenUtils.getScreenWidth()
                it.left = 0
                it.right = screenWidth - CreativeStoreConstants.NOTCHMARGIN
                it.top = 0
                // bottom：把屏幕底部对齐
                it.bottom = screenHeight
            })
            ?.setIsPopularScience(getParser()?.dynamicCourse?.isPopularScience ?: false)
            ?.hasFloatViewBg(false)
            ?.hasTipeTipsView(false)
            ?.setUseCacheVideo(false)
            ?.listenerControlVisible {
                Log.e("HHH", "listenerControlVisible ---> $it")
                // Records the visibility, then changes the UI only while the step is in front. In
                // step-video status the controls stay hidden. Otherwise the controls and the icon
                // show only in a branch (not main progress) while the controls are visible.
                this@CSInteractFragment.isControlShow = it
                if (isStepShowInFront()) {
                    if (ivv?.isInStepVideoStatus() == true) {
                        onVideoControlViewVisibilityChanged(false)
                    } else {
                        onVideoControlViewVisibilityChanged(!mIsMainProgress && it)
                    }
                    showNemoIcon(!mIsMainProgress && it)
                }
            }
            ?.setDataStatisticsCallback(object : SimpleDataStatisticsCallback() {
                @Throws(JSONException::class)
                override fun onInteractHandler(handleResult: InteractHandlerResp) {
                    // A null correct flag is reported as 0, and a missing step or course field is
                    // reported as an empty string.
                    handleResult.let {
                        SensorsCustomReport370.collectInteractData(
                            interactive_type = it.interactType,
                            is_correct = if (it.correct ?: false) 1 else 0,
                            interact_time = it.interactTime,
                            option_id = it.optionId,
                            step_id = getCurrentStepData()?.id ?: "",
                            step_name = getCurrentStepData()?.name ?: "",
                            course_id = getParser()?.courseItem?.courseId?.toString()
                                ?: "",
                            course_name = getParser()?.courseItem?.courseName ?: "",
                            pros = getReportParams()
                        )
                    }
                }

                @Throws(JSONException::class)
                override fun onSelectBranchStory(storyResp: SelectBranchStoryResp) {
                    storyResp.let {
                        SensorsCustomReport370.collectSelectBranchStory(
                            branch_story_id = it.branchStoryId,
                            branch_story_name = it.branchStoryName ?: "",
                            step_id = getCurrentStepData()?.id ?: "",
                            step_name = getCurrentStepData()?.name ?: "",
                            course_id = getParser()?.courseItem?.courseId?.toString()
                                ?: "",
                            course_name = getParser()?.courseItem?.courseName ?: "",
                            pros = getReportParams()
                        )
                    }
                }
            })
            ?.setCallback(object : SimpleInteractViewCallback() {
                /**
                 * 当视频完整播放完成后回调 (播完75%上报)
                 */
                override fun onVideoPlayAllEnd() {
                    // Shows a toast in live mode, then unlocks the step and reports the end, both
                    // guarded by hasReportComplete so they happen once per load. hasComplete makes
                    // the next onStepShowInFront reload. The pause is posted so it runs after this
                    // callback. Clearing the saved jump progress means the next entry does not
                    // resume at the end.
                    super.onVideoPlayAllEnd()
                    if (getParser()?.isLiveMode == true) {
                        toastNormal(R.string.live_video_play_complete)
                    }
                    if (!hasReportComplete) {
                        MLog.d("NemoBlankTime", "交互视频已看到最后一段 75% 上报完课")
                        reportStepUnlock(this@CSInteractFragment)
                        hasReportComplete = true
                        SensorsCustomReport.courseInteractiveVideoEnd(getReportParams())
                    }
                    postStudyTime()
                    hasComplete = true
                    ivv?.post {
                        ivv?.pause()
                    }
                    ivv?.clear()
                    ivv?.setAllEnd(true)
                    helper?.clearExitNodeInfo()
                    iVideoControlStatus.onComplete()
                    iVideoControlStatus.clearJumpStepJumpProgress(
                        getCourseAnchor(),
                        getCurrentStepData()?.id
                    )
                }

                override fun onInteractStateChange(inInteract: Boolean) {
                    super.onInteractStateChange(inInteract)
                    // Controls may show only outside an interaction and on the main story.
                    // isInInteract then gates the playing/paused updates in onPlayStateChange.
                    iVideoControlStatus.onViewVisibleChanged(!inInteract && mIsMainProgress)
                    isInInteract = inInteract
                }

                /**
                 * 当视频播放/暂停的时候回调。
                 * @param playState 为 0 时表示正在播放
                 */
                override fun onPlayStateChange(playState: Int, pause: Boolean) {
                    super.onPlayStateChange(playState, pause)
                    // State 0 means playing, which hides the pause hint and cancels its timer. If
                    // the step is not in front, playback is paused again on the next loop pass, so
                    // it cannot run in the background. Any other state marks the status as paused
                    // outside an interaction, and shows the hint for 3 seconds only when the pause
                    // flag is set.
                    if (playState == 0) {
                        if (!isInInteract) {
                            iVideoControlStatus.onPlaying()
                        }
                        cmplayerTvPause?.visibility = View.GONE
                        cmplayerTvPause?.removeCallbacks(hideRunnable)
                        if (!hasShowStep) {
                            ivv?.post {
                                ivv?.pause()
                                iVideoControlStatus.onPause()
                            }
                        }
                    } else {
                        if (!isInInteract) {
                            iVideoControlStatus.onPause()
                        }
                        if (!isInInteract && pause) {
                            cmplayerTvPause?.visibility = View.VISIBLE
                            cmplayerTvPause?.postDelayed(hideRunnable, 3000L)
                        }
                    }
                }

                /**
                 * 当视频进入/退出大的交互的时候回调。
                 * @param isMainProgress 大进度
                 */
                override fun onMainProgressStateChange(isMainProgress: Boolean) {
                    super.onMainProgressStateChange(isMainProgress)
                    // Applied only when the value changes or after a reload. On returning to the
                    // main story, the control flag is cleared and the controls and icon are hidden
                    // if the step is in front.
                    if (mIsMainProgress != isMainProgress || reloadRequested) {
                        reloadRequested = false
                        mIsMainProgress = isMainProgress
                        iVideoControlStatus.onViewVisibleChanged(isMainProgress)
                        iVideoControlStatus.setCanShowControlWhenStepShowInFont(mIsMainProgress)
                        if (isMainProgress) {
                            isControlShow = false
                            if (isStepShowInFront()) {
                                onVideoControlViewVisibilityChanged(false)
                                showNemoIcon(false)
                            }
                        }
                    }
                }

                override fun onPlayErr() {
                    super.onPlayErr()
                    // On a playback error, the status provider moves to the error state and its
                    // controls are hidden.
                    iVideoControlStatus.onError()
                    iVideoControlStatus.onViewVisibleChanged(false)
                }

                override fun onErrBtnClick() {
                    super.onErrBtnClick()
                    // Set before reload so that the rendering-start callback after the retry does
                    // not pause playback or report load success a second time.
                    isVideoInfoCallback = true
                    reload(getCurrentStepData())
                    iVideoControlStatus.onViewVisibleChanged(mIsMainProgress)
                }

                /**
                 * 当视频状态改变的时候回调
                 */
                override fun onVideoProgressCacheChanged(cacheData: CacheData?) {
                    super.onVideoProgressCacheChanged(cacheData)
                }

                override fun onUserPause() {
                    // A user pause closes the current study-time interval; onUserResume starts a
                    // new one.
                    super.onUserPause()
                    iVideoControlStatus.onPause()
                    postStudyTime()
                }

                override fun onUserResume() {
                    super.onUserResume()
                    startStudyTime = System.currentTimeMillis()
                }

                override fun onPlayLastVideo() {
                    super.onPlayLastVideo()
                }

                override fun jump2Kit(isBackOrQuit: Boolean) {
                    // Resumes the player only when this step is in front; otherwise it stays
                    // paused.
                    if (isStepShowInFront()) {
                        ivv?.resumeTo()
                    }
                }

                override fun onVideoPlayerRenderingStart(
                    totalDuration: Int,
                    curDuration: Int
                ) {
                    super.onVideoPlayerRenderingStart(totalDuration, curDuration)
                    // On the first render after loading, playback is paused until the step is
                    // shown, and the load is reported as successful. When the step is not in
                    // front, the view is marked as not shown and its timer is disabled.
                    if (!isVideoInfoCallback) {
                        ivv?.pause()
                        isVideoInfoCallback = true
                        loadResourceSuccess()
                    }
                    if (!isStepShowInFront()) {
                        ivv?.setInteractViewShowInFront(false)
                        ivv?.showInFrontCallback?.invoke(false)
                        ivv?.setAllow2StartTimer(false)
                    }
                }

                override fun onSetPlaySpeed(speed: Float) {
                    super.onSetPlaySpeed(speed)
                    // Saves the speed on the course anchor, which setup and onStepShowInFront read
                    // back through setPlaySpeed.
                    getCourseAnchor()?.playSpeed = speed
                }

                override fun onChangeSegment(isStoryMode: Boolean) {
                    super.onChangeSegment(isStoryMode)
                    // Study time is posted at each segment change outside story mode.
                    if (!isStoryMode) {
                        postStudyTime()
                    }
                }

                override fun needHandleNotch(): Boolean {
                    return false
                }

                override fun onLastVideoSegmentPlay75Percent() {
                }

            })
        // True when lessonInfo exists and its toolType, with null treated as VIDEO, equals VIDEO.
        // A lessonInfo built by initData always has toolType VIDEO, so setUp then runs on every
        // setup call, not only the first.
        val isNextCsStep =
            (lessonInfo != null && (lessonInfo?.toolType
                ?: InteractiveVideoBean.Type.VIDEO.value) == InteractiveVideoBean.Type.VIDEO.value)
        if ((!isFromCreateCenter && !hasSetup) || isNextCsStep) {
            helper?.let {
                hasSetup = true
                ivv?.setUp(it, true, this)
            }
        }
        // Restores the anchor's speed, or 1x when no speed is stored.
        setPlaySpeed(getCourseAnchor()?.playSpeed ?: 1f)
        getCourseAnchor()?.let {
            ivv?.setSupportMultipleSpeed(it.supportMultipleSpeed)
        }
    }

    private fun seekToCacheTime() {
        // Seek priority: first, the last session's exit node, if it was a step video (that node is
        // then cleared). Next, a pending "stepVideo" jump whose value is a String. Otherwise, the
        // saved progress for this step id. Unparsable or missing progress becomes 0, and
        // seekToTime then clamps the seek to 0.
        val isLastSessionExitNodeIsStepVideo = helper?.checkIfLastSessionExitNodeIsStepVideo() == true
        if (isLastSessionExitNodeIsStepVideo) {
            ivv?.seekToStepVideo(helper?.getExitNodeInfo()?.storyId ?: "")
            helper?.clearExitNodeInfo()
        } else {
            val stepVideoJumpInfo = iVideoControlStatus.popJumpInfo("stepVideo")
            if (stepVideoJumpInfo is String) {
                seekToStepVideo(stepVideoJumpInfo)
            } else {
                val time = iVideoControlStatus.getCurStepJumpProgress(getCourseAnchor(), getCurrentStepData()?.id)?.toLongOrNull() ?: 0L
                seekToTime(time)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun initCloseReminder() {
        val mSPUtils = SPUtil.getInstance(SPUtil.NAME_COURSE)
        mSPUtils.getBoolean("keyDistance", false)
    }

    /**
     * step显示在最前面时回调
     */
    override fun onStepShowInFront() {
        // Marks the view as shown and allows its timer. Playback resumes only after the first
        // render callback has arrived, and a completed video is reloaded. Look-back entries seek
        // only on the first show. Entries from the previous step replay from the start only on a
        // return visit. Card clicks and plain entries seek to the cached position.
        super.onStepShowInFront()
        ivv?.setHasShow(true)
        ivv?.setInteractViewShowInFront(true)
        ivv?.showInFrontCallback?.invoke(true)
        checkCompleteLink(this)
        hasShowStep = true
        ivv?.setAllow2StartTimer(true)
        setPlaySpeed(getCourseAnchor()?.playSpeed ?: 1f)
        if (isVideoInfoCallback) {
            ivv?.resume()
        }
        if (hasComplete) {
            //播放完成了，再回来后，要重新播放
            reload(getCurrentStepData())
        }
        if (getCurrentStepData()?.isFromLookBack == true) {
            //视频回顾
            getCurrentStepData()?.isFromLookBack = false
            // hasShowStepAtLeastOnce is still false on the first show here, because it is only set
            // after this branch.
            if (!hasShowStepAtLeastOnce) {//第一次进入，就要基于记录进度按规则处理
                seekToCacheTime()
            }
        } else if (getCurrentStepData()?.isFromPreviousStepByOrder == true) {

            getCurrentStepData()?.isFromPreviousStepByOrder = false
            if (hasShowStepAtLeastOnce) {//是回来的，就要从头开始
                ivv?.replayWholeVideo()
            }
        } else if (getCurrentStepData()?.isFromCardClick == true) {//时间轴点击进入

            getCurrentStepData()?.isFromCardClick = false

            seekToCacheTime()
        } else {
            seekToCacheTime()
        }
        onVideoControlViewVisibilityChanged(isControlShow)
        // showNemoIcon looks up the next creation step itself; the id is stored afterwards for the
        // icon's click handler.
        showNemoIcon(isControlShow)
        nextCreationId = getNextCreationID()
        initCloseReminder()
        // Set after the seek branch above, so that branch sees false on the first show.
        hasShowStepAtLeastOnce = true
        handleIM()
        startStudyTime = System.currentTimeMillis()
        // The isRegistered check avoids a double registration when the step is shown again without
        // onStepHide running in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Zero means no interval is running. postStudyTime restarts it at the current time after each
     * post.
     */
    private var startStudyTime = 0L

    override fun onStepHide() {
        super.onStepHide()
        // Closes the study interval, then unregisters from EventBus; onStepShowInFront registers
        // again.
        postStudyTime()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 当step即将隐藏时会先会回调
     */
    override fun onBeforeStepHide() {
        super.onBeforeStepHide()
        // Stops the timer and clears hasShowStep first. Then the player is only paused when
        // preloading is allowed, and destroyed otherwise.
        ivv?.setAllow2StartTimer(false)
        hasShowStep = false
        if (canPreload()) {
            ivv?.pause()
        } else {
            ivv?.onDestroy()
        }
    }

    /**
     * True while playing the main story. getCurrentMainProgressInfo returns -1 while it is false.
     */
    private var mIsMainProgress: Boolean = true

    /**
     * 跳转到主剧情中某个时间点
     */
    fun mainProgressSeekTo(playTime: Long) {
        // Negative times are clamped to 0. For example, seekToTime(300) gives 300 - 500 = -200,
        // which seeks to 0.
        ivv?.mainProgressSeekTo(max(playTime, 0L))
    }

    /**
     * 获得当前主剧情的播放时间点,若当前为分支剧情，则返回-1
     */
    fun getCurrentMainProgressInfo(): Long {
        // Returns -1 in a branch and -2 when there is no view. Callers treat any negative value as
        // having no main-story time.
        if (!mIsMainProgress) {
            return -1
        }
        return ivv?.getCurrentMainProgressInfo() ?: -2
    }

    override fun onPause() {
        super.onPause()
        // Player pause and resume are forwarded only while this step is in front, so a hidden step
        // stays paused.
        if (isStepShowInFront()) {
            ivv?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isStepShowInFront()) {
            ivv?.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        // Always stops the player, whether or not the step is in front.
        ivv?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unless the video finished, the current main-story time is saved as this step's jump
        // progress for a later seekToCacheTime. This needs an unfinished link and at least one
        // show. The last positive time is used when the current one is not positive. The view is
        // then cleared and destroyed, and study time is posted.
        isVideoInfoCallback = false
        if (!hasComplete) {
            if (getCourseAnchor()?.isLinkFinished == false && hasShowStepAtLeastOnce) {
                val curTime = getCurrentMainProgressInfo().coerceAtLeast(0)
                if (curTime > 0) lastTime = curTime
                iVideoControlStatus.saveOrClearJumpStepJumpProgress(getCourseAnchor(), lastTime, getCurrentStepData()?.id)
            }
        }
        ivv?.clear()
        ivv?.onDestroy()
        postStudyTime()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // When isEnterVideoTab is true and the orientation turns portrait, the activity is forced
        // back to landscape.
        super.onConfigurationChanged(newConfig)
        val currentLandMode = resources.configuration.orientation
        if (isEnterVideoTab && currentLandMode == Configuration.ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun postStudyTime() {
        // Skips when no interval is running or no time has passed. Time is posted only when the
        // static link is marked complete, in whole seconds; for example, 10000 ms to 25400 ms
        // gives 15 s. The video duration is sent in seconds too. The interval restarts only after
        // a post, so it keeps growing while the link is not complete.
        if (startStudyTime == 0L) return
        if (System.currentTimeMillis() - startStudyTime == 0L) return
        if (getParser()?.staticLink?.isComplete == true) {
            ReportDataHelper.postStudyTime(
                lessonInfo,
                getParser()?.studyNo,
                ((System.currentTimeMillis() - startStudyTime) / 1000).toInt(),
                ((ivv?.getVideoDuration() ?: 0L) / 1000).toInt()
            )
            startStudyTime = System.currentTimeMillis()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {
        // Going to the background closes the study interval; returning to the foreground starts a
        // new one.
        if (!ev.isForeground) {
            postStudyTime()
        } else {
            startStudyTime = System.currentTimeMillis()
        }
    }

    /**
     * Converts the main story's total time from seconds to milliseconds, so 12.5 gives 12500. It
     * is null when there is no main data.
     */
    override fun getTotalTime(): Long? =
        getCurrentStepData()?.interactiveVideoDetail?.mainData?.allTime?.let {
            return@let (it * 1000).toLong()
        }

    /**
     * 跳转到主剧情中某个时间点
     */
    override fun seekToTime(time: Long) {
        // Seeks 500 ms before the requested time, clamped to 0 by mainProgressSeekTo.
        mainProgressSeekTo(time - 500)
    }

    override fun isNeedQuitBtn(): Boolean = if (isIsChildProcess()) {
            // The quit button is needed only in a branch and not in step-video status.
            ivv?.isInStepVideoStatus() != true
        } else {
            false
        }

    override fun getCurrentTime(): Long? {
        // Returns -1 while the step is not shown. Otherwise it returns the current main time if
        // positive, else the last positive time kept in lastTime, so a branch (-1) or a missing
        // view (-2) still reports the last main-story position.
        if (!hasShowStep) {
            return -1
        }
        val curTime = getCurrentMainProgressInfo().coerceAtLeast(0)
        if (curTime > 0) lastTime = curTime
        return lastTime
    }

    override fun getCurVideoStatus(): IVideoControlStatus = iVideoControlStatus

    override fun togglePlay() {
        ivv?.togglePlay()
    }

    override fun clickBackIcon() {
        // Live mode asks for confirmation through the exit dialog; otherwise the anchor is told to
        // quit the link at once.
        if (getParser()?.isLiveMode == true) {
            context.getActivityFromContext()?.also {
                CSDialogHelper.showExitDialog(it)
            }
        } else {
            getCourseAnchor()?.getActionMgr()?.dispatcher(CourseAction.QUIT_LINK)
        }
    }

    override fun setPlaySpeed(speed: Float) {
        ivv?.setSpeed(speed)
    }

    /**
     * True whenever the main-progress time is negative: -1 in a branch, or -2 when there is no
     * view.
     */
    fun isIsChildProcess(): Boolean {
        val curTime = getCurrentMainProgressInfo()
        return curTime < 0
    }

    override fun seekToStepVideo(segmentId: String) {
        ivv?.seekToStepVideo(segmentId)
    }

    override fun reportStepVideoVisit(segmentId: String?) {
        SensorsCustomReport.reportStepVideoVisit(
            getReportParams(), segmentId
        )
    }

    override fun reportStepVideoComplete(segmentId: String?, curLength: Int) {
        SensorsCustomReport.reportStepVideoComplete(
            getReportParams(), segmentId, curLength
        )
    }

    override fun reportStepVideoClick(segmentId: String?, clickType: String) {
        SensorsCustomReport.reportStepVideoClick(
            getReportParams(), segmentId, clickType
        )
    }

    override fun handNextBtnSelf(): Boolean = true

    override fun handPreBtnSelf(): Boolean = true

    override fun isReloadEnable(): Boolean = false

    /**
     * Hides the pause hint. onPlayStateChange posts it with a 3-second delay and removes it as
     * soon as playback starts.
     */
    private val hideRunnable = object : Runnable {
        override fun run() {
            cmplayerTvPause?.visibility = View.GONE
            cmplayerTvPause?.removeCallbacks(this)
        }
    }

    override fun onUnreadCountChange(count: Int, isChatting: Boolean) {
        // Forwards the unread count to the course anchor and reports an IM exposure on every
        // change.
        getCourseAnchor()?.getActionMgr()?.dispatcher(CourseAction.VIDEO_STEP_CHANGE_IM_UN_READ_MSG_COUNT, count)
        reportImExposure()
    }

    private fun isImEnable(): Boolean {
        // False when there is no IM config.
        return getParser()?.dynamicCourse?.im?.let {
            it.imEnabled
        } ?: false
    }

    private fun handleIM() {
        // Asks the course anchor to show the IM entry, only when IM is enabled for the course.
        if (!isImEnable()) return
        getCourseAnchor()?.getActionMgr()?.dispatcher(
            CourseAction.VIDEO_STEP_SHOW_IM,
            ImViewEvent(
                isImEnable(),
                true,
                R.drawable.im_cat_teacher_video,
                false,
                false,
                8
            )
        )
    }

    override fun screenShot(view: View?, showLoading: Boolean?, result: (Bitmap?) -> Unit): Bitmap? {
        // Captures the frame from the interactive view, hands the bitmap (possibly null) to result
        // synchronously, reports whether capture succeeded, and also returns it.
        val teacherInfo = CvIMManager.teacherInfo
        val bitmap = ivv?.doScreenShot()
        result.invoke(bitmap)
        SensorsCustomReport.reportIMScreenShot(
            getReportParams(), teacherInfo?.classId?.toString(),
            teacherInfo?.className, bitmap != null
        )
        return bitmap
    }



    private fun showVideoControlLockGuideIfNeeded() {
        // Shown at most once: the flag is checked first and written only after the popup shows.
        // Without a context, or while the fragment is not visible, it returns before writing the
        // flag, so a later call can still show it. The popup lets clicks and touches pass through,
        // so it does not block the player.
        if (CuKV.get().getBoolean(VIDEO_CONTROL_LOCK_REMINDER_VIEW_KEY, false)) return
        val context = context ?: return
        val view = VideoControlLockPopupView(context)
        if (!isVisible) {
            return
        }
        videoControlLockGuideView = CvPopup.with(context)
            .config(
                PopupOptions()
                    .atView(ivVideoControlLock)
                    .customAnimator(EmptyAnimator(view, 200))
                    .hasShadowBg(false)
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .isClickThrough(true)
                    .isTouchThrough(true)
                    .setOnDismissCallback {
                        videoControlLockGuideView = null
                    }
            )
            .asCustom(view)
            .show()
        CuKV.get().putBoolean(VIDEO_CONTROL_LOCK_REMINDER_VIEW_KEY, true)
    }

    /**
     * A no-op IControlComponent, so the anonymous subclass in initView overrides only
     * onPlayStateChanged. getView returns a new empty View on each call.
     */
    private open inner class ControlComponentAdapter : IControlComponent {
        override fun attach(controlWrapper: ControlWrapper) {

        }

        override fun getView(): View {
            return View(activity)
        }

        override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {

        }

        override fun onPlayStateChanged(playState: Int) {

        }

        override fun onPlayerStateChanged(playerState: Int) {

        }

        override fun setProgress(duration: Int, position: Int) {

        }

        override fun onLockStateChanged(isLocked: Boolean) {

        }

        override fun isShowBackButton(isShowBack: Boolean) {

        }
    }
}

/**
 * CuKV key recording that the lock-button guide has been shown.
 */
const val VIDEO_CONTROL_LOCK_REMINDER_VIEW_KEY = "showVideoControlLockGuide"
