/*
 * Hosts the block-coding editor screen for a lesson, a free creation or an activity opening,
 * chosen by the "course_detail" and "open_mode" arguments. When a lesson's work has to be fetched,
 * it is downloaded with retries; meanwhile a loading overlay is shown, and a lesson video fragment
 * is added next to the editor. Quit menus lead into a save chain: saveWork, then checkState, then
 * saveEnd, then saveDone, which posts the works event on EventBus and finishes. Submitting runs
 * saveWork, publishWork, uploadBcm, commitWorkAfterUpload and commitSuccess, with retry dialogs
 * when the upload or the commit fails. Sharing and feedback run saveWork, publishWorkForMc and
 * doObtainMcToken. Shared state includes lessonInfo, openMode, isHandleCommitWork, curMcToken,
 * mCreateData and a static screen-record manager that showLoading creates only for video punch
 * lessons and onDestroy drops.
 */
package com.melberix.lunar.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.account.bean.UserInfoVO;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ThreadUtils;
import com.melberix.cmlog.CMLog;
import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.NewBcmFragment;
import com.melberix.creativecenter.bean.CreationMode;
import com.melberix.creativecenter.callback.RenderPhotoCallBack;
import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper;
import com.melberix.creativecenter.utils.bcm.bean.BcmCloudWorksHistory;
import com.melberix.creativecenter.utils.bcm.bean.CreativeCreateData;
import com.melberix.creativecenter.utils.bcm.listener.GetBcmCloudHistoryInterface;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.CreativeStoreUtils;
import com.melberix.creativestore.bean.MetaVO;
import com.melberix.creativestore.bean.WebUserInfo;
import com.melberix.creativestore.jsbridge.bean.PluginJsBridgeBaseBean;
import com.melberix.creativestore.jsbridge.listener.PluginMsgResultListener;
import com.melberix.creativestore.listener.CheckIsValidCallBack;
import com.melberix.creativestore.listener.SaveBcmCallBack;
import com.melberix.lunar.activity.ShareProductActivity;
import com.melberix.lunar.bean.AttendanceBean;
import com.melberix.lunar.bean.CommitWorkResult;
import com.melberix.lunar.bean.CourseParams;
import com.melberix.lunar.bean.CourseRecord;
import com.melberix.lunar.bean.CourseRecordReq;
import com.melberix.lunar.bean.CourseWorkState;
import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.bean.EnterClassBean;
import com.melberix.lunar.bean.GetMiaoCodeRequest;
import com.melberix.lunar.bean.GetMiaoCodeResponse;
import com.melberix.lunar.bean.LoadingConfig;
import com.melberix.lunar.bean.MediaData;
import com.melberix.lunar.bean.ReloadFilePunchEvent;
import com.melberix.lunar.bean.StudyRecord;
import com.melberix.lunar.bean.UpdateCourseDetailEV;
import com.melberix.lunar.bean.WorkCommitInfo;
import com.melberix.lunar.componentbase.log.MLog;
import com.melberix.lunar.coursemodule.feedback.FeedBackContenBean;
import com.melberix.lunar.coursemodule.feedback.FeedbackHelper;
import com.melberix.lunar.coursemodule.utils.AudioPlayer;
import com.melberix.lunar.coursemodule.utils.PerformanceTracker;
import com.melberix.lunar.dialog.pop.CmActivityQuitePop;
import com.melberix.lunar.dialog.pop.CmLessonQuitePop;
import com.melberix.lunar.dialog.pop.CmQuitePop;
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo;
import com.melberix.lunar.dialog.pop.FullScreenLoadErrorPopExtra;
import com.melberix.lunar.dialog.pop.FullScreenReloadBcmPop;
import com.melberix.lunar.dialog.pop.RecoverHistoryWorkPop;
import com.melberix.lunar.event.GoBcmEV;
import com.melberix.lunar.event.HomeEV;
import com.melberix.lunar.event.RefreshEvent;
import com.melberix.lunar.event.UploadPorgressEvent;
import com.melberix.lunar.event.WorkUplodSuccessEV;
import com.melberix.lunar.festival.FestivalPopManager;
import com.melberix.lunar.http.DiscoveryNetUtil;
import com.melberix.lunar.http.LocalNetCallBackV2;
import com.melberix.lunar.interact.MediaPlayInteractFragmentKt;
import com.melberix.lunar.listener.BcmDownloadCallBack;
import com.melberix.lunar.listener.UploadCallBack;
import com.melberix.lunar.photocoding.BcmPhotoCodingActivity;
import com.melberix.lunar.photocoding.CameraPermissionHelper;
import com.melberix.lunar.pop.LoadingPopup;
import com.melberix.lunar.presenter.CourseNavigationHelperKt;
import com.melberix.lunar.retro2.CommonService;
import com.melberix.lunar.retro2.response.CommonSubcriber;
import com.melberix.lunar.retro2.scheduler.ThreadScheduler;
import com.melberix.lunar.sdk.screenrecorder.ScreenRecordViewManager;
import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.sensor.UploadSensor;
import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.util.AppUtilKt;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.CompatUtilKt;
import com.melberix.lunar.util.GsonUtil;
import com.melberix.lunar.util.NemoBlankTimeTouchListener;
import com.melberix.lunar.util.PermissionUtils;
import com.melberix.lunar.util.ResourceExtKt;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunar.util.ToastUtil;
import com.melberix.lunar.util.UtilKt;
import com.melberix.lunar.util.sensors.SensorsCustomReport;
import com.melberix.lunar.view.BcmSharePopupView;
import com.melberix.lunar.view.BcmSubmitSuccessView;
import com.melberix.lunar.view.ConfirmPopupView;
import com.melberix.lunar.view.LoadTransitionPageView;
import com.melberix.lunar.view.LoadingView;
import com.melberix.lunar.view.ReactUploadDialog;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.utils.FileUtil;
import com.prinetia.xzz.utils.NetworkHelper;
import com.prinetia.xzz.utils.SPUtil;
import com.prinetia.xzz.utils.ThreadPoolUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Supplies the hooks NewBcmFragment calls, such as initMBcm, showLoading, loadBcmDone,
 * onLoadBcmError, editMetaBeforeSave and the status callbacks. It also adds its own EventBus
 * subscriber methods for upload progress, app background state and reload events.
 */
public class NewBcmFragmentV2 extends NewBcmFragment {
    /**
     * Quit view used when openMode is 1. Its quit action saves and then finishes, whether or not
     * the save succeeded.
     */
    private CmActivityQuitePop activityQuitePop;

    /**
     * Quit view for a non-lesson work. onTopMenuClick and initUI select it when openMode is not 1
     * and the works event is not a lesson.
     */
    private CmQuitePop createQuitPopup;

    /**
     * Quit view for lesson works. It carries reset, share, feedback, refresh, submit and leave
     * actions.
     */
    private CmLessonQuitePop lessonQuitPopup;

    /**
     * Full-screen loading popup shown by the refresh actions. loadBcmDone or onLoadBcmError
     * dismisses it only while isRefreshing is set.
     */
    private BasePopupView loadingPop;

    /**
     * XPopup wrapper around shareView. Each time it shows, its callback fills in the user name,
     * avatar and a QR code built from the work preview and curMcToken.
     */
    private BasePopupView sharePopup;

    private BcmSharePopupView shareView;

    /**
     * Network helper used by doObtainMcToken to request the share token.
     */
    private DiscoveryNetUtil discoveryNetUtils;

    /**
     * 起始值为 1 ；下载失败最多重试 3 次 ；
     * */
    private int retryCount = 1;

    /**
     * Set to true as soon as commitWorkAfterUpload starts. From then on, checkState asks the
     * server for the work state before saveEnd, instead of saving right away.
     */
    private boolean isHandleCommitWork = false;

    /**
     * True when lessonInfo.getSource() is 1. showVideoAfterLoading uses it to suppress the lesson
     * video after the work loads.
     */
    private boolean isFromCreateWork = false;

    /**
     * Image permissions the share flow checks before continuing, and requests with code 103 when
     * any is missing.
     */
    private final String[] permissions = CompatUtilKt.buildImagePermissions();

    /**
     * Lesson data from the "course_detail" argument. It can be null for non-lesson openings, so
     * most readers check it first.
     */
    private EnterClassBean lessonInfo;

    /**
     * Share token from the last successful doObtainMcToken call. It stays empty until then, and
     * the share popup QR code and the feedback dialog both read it.
     */
    private String curMcToken = "";

    /**
     * CreateData of the most recent publishWork call. The submit-success view passes it to
     * ShareProductActivity.
     */
    private CreateData mCreateData = null;

    private BasePopupView submitSuccessPopup;

    /**
     * Marks that a manual refresh was requested, so that the load callbacks show a refresh result
     * toast and dismiss loadingPop.
     */
    private boolean isRefreshing = false;

    /**
     * Upload progress dialog. publishWork builds it on first use, and UploadPorgressEvent updates
     * its max and progress values.
     */
    private ReactUploadDialog dialog;

    private FrameLayout flVideo;

    private CommonService commonService;

    /**
     * Lesson video fragment. initVideoView creates it once and later calls return early.
     */
    private BcmPlayFragment bcmPlayFragment;

    /**
     * Full-screen transition overlay for video punch lessons. showLoading adds it, and loadBcmDone
     * or hideVpLoadingRunnable removes it.
     */
    private LoadTransitionPageView loadTransitionPageView;

    /**
     * Plain loading view for every other opening; hideLoadingPop removes it from the root view.
     */
    private LoadingView loadingView;

    /**
     * elapsedRealtime at which the video punch overlay appeared. loadBcmDone uses it to keep the
     * overlay up for at least 5000 ms.
     */
    private long startShowLoadingTime = 0;

    private FullScreenLoadErrorPopExtra loadErrorBcmPop;

    private FullScreenReloadBcmPop reloadBcmPop;

    /**
     * Schedules hideVpLoadingRunnable. onDestroy removes all pending callbacks so the runnable
     * cannot touch views after the fragment is gone.
     */
    private Handler hideVpLoadingHandler = new Handler();

    /**
     * Delayed form of the overlay removal in loadBcmDone. It releases and removes the overlay,
     * switches to big preview for a micro:bit meta, and then shows the screen-record controller.
     */
    private Runnable hideVpLoadingRunnable = () -> {
        if (loadTransitionPageView != null) {
            loadTransitionPageView.release();
            getRootView().removeView(loadTransitionPageView);
            if (screenRecordViewManager != null) {
                if (getMetaVO() != null && getMetaVO().isMicroBit()) { screenRecordViewManager.setBigPreview(true); }
                screenRecordViewManager.showScreenRecordController(null);
            }
        }
    };

    /**
     * Created on first use, when a photo coding result arrives, to play the success sound. onPause
     * stops it for video punch lessons, and onDestroy releases it.
     */
    private AudioPlayer mAudioPlayer = null;

    /**
     * Latest status passed to onStatusChange.
     */
    private int mCurrentStatus = -1;

    /**
     * Selects what happens after a save and upload. SUBMIT_WORK_TYPE sets resetWorkUrl to true in
     * publishWorkForMc and the other values set it to false. SHARE_MIAOCODE_CARD_TYPE opens the
     * share popup, and SUBMIT_FEEDBACK opens the feedback dialog even when the upload or the token
     * request fails.
     */
    enum PublishWorkEnum {
        SUBMIT_WORK_TYPE,
        SHARE_MIAOCODE_CARD_TYPE,
        SUBMIT_FEEDBACK
    }

    /**
     * Static so that getScreenRecordViewManager can reach it from outside. It is non-null only
     * between showLoading for a video punch lesson and onDestroy.
     */
    @SuppressLint("StaticFieldLeak")
    private static ScreenRecordViewManager screenRecordViewManager;

    private LottieAnimationView lottieAnimationView;

    /**
     * Returns null when no video punch session is active, so callers must check the result.
     */
    public static ScreenRecordViewManager getScreenRecordViewManager() {
        return screenRecordViewManager;
    }

    private Timer adTimer;
    private TimerTask adTimerTask;

    /**
     * ViewModel-scoped idle timer. Its listen callback sends a "block_time" event. loadBcmDone
     * starts it, touches restart it, and onMPause and onMResume pause and resume it.
     */
    public NemoBlankTimeTouchListener nemoBlankTimeTouchListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // User id and token are handed to CreativeCenterUtils before super.onViewCreated runs.
        CreativeCenterUtils.getInstance().setUserId(String.valueOf(MelbeRixHelper.INSTANCE.getUserId()));
        CreativeCenterUtils.getInstance().setUserToken(MelbeRixHelper.INSTANCE.getAccountToken());
        // Arguments are read before anything else; initUI later depends on openMode to pick the
        // quit view. getArguments() is assumed non-null here.
        lessonInfo = getArguments().getParcelable("course_detail");
        openMode = getArguments().getInt("open_mode", 0);
        nextStep = getArguments().getString("next_page");
        // Any exception thrown by the parent setup is printed and swallowed, and this method
        // carries on with initUI.
        try {
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initUI();
        commonService = RetrofitManager.get().create(CommonService.class);
        // A lesson opening without course_detail cannot continue: it logs both objects, shows a
        // parameter error toast and finishes before the idle timer or attendance call is set up.
        if (lessonInfo == null && getWorksEvent() != null && getWorksEvent().isLesson) {
            CMLog.INSTANCE.createCustomLog()
                    .addIndex("fun", "onCreate")
                    .addIndex("lessonInfo", GsonUtil.parseGson(lessonInfo))
                    .addIndex("worksEvent", GsonUtil.parseGson(getWorksEvent()))
                    .commitLogAndException("老课界面加载失败", "参数错误");
            RxToastKt.toastError(com.melberix.lunarb2c.R.string.params_error);
            finish();
            return;
        }

        nemoBlankTimeTouchListener = new ViewModelProvider(this).get(NemoBlankTimeTouchListener.class);
        nemoBlankTimeTouchListener.listen(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                CmHelper.INSTANCE.sendNemoEvent(getActivity(), "block_time", new HashMap<String, String>());
                // Kotlin Function0 returning Unit; null is returned and the result is not used.
                return null;
            }
        });

        // Start of the session; onMDestroy reports the seconds elapsed since this point.
        startTime = SystemClock.elapsedRealtime();
        if (lessonInfo != null) {
            isFromCreateWork = 1 == lessonInfo.getSource();
            // Attendance is reported only for a lesson whose package, term and lesson ids are all
            // non-zero. Every result, including errors, is ignored.
            if (getWorksEvent() != null && getWorksEvent().isLesson &&
                    lessonInfo.getPackageId() != 0 && getWorksEvent().termId != 0 && getWorksEvent().lessonId != 0) {
                AttendanceBean attendanceBean = new AttendanceBean(lessonInfo.getPackageId(),
                        getWorksEvent().termId,
                        getWorksEvent().lessonId);
                commonService.attendanceClass(RequestBody.create(MediaType.parse("application/json"), GsonUtil.getInstance().toJson(attendanceBean)))
                        .compose(ThreadScheduler.compose())
                        .subscribe(new CommonSubcriber<String>() {
                            @Override
                            protected void onSuccess(String policyInfo) {
                            }

                            @Override
                            protected void onFailure(String code, String msg) {
                            }

                            @Override
                            protected void onNetError(String code, String msg) {
                            }
                        });
            }
        }

        // Preloads feedback labels for the creation scene so the feedback dialog has them later.
        FeedbackHelper.INSTANCE.getFeedLabel("CREATION", 1L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // needResumeCamera lets one resume be skipped. After onRequestPermissionsResult sets it to
        // false, the next onResume skips the manager's onResume and sets the flag back to true.
        if (screenRecordViewManager != null && needResumeCamera) {
            screenRecordViewManager.onResume();
        } else {
            needResumeCamera = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Only video punch lessons play audio here. Any exception from stopping the player is
            // printed and ignored.
            if (lessonInfo != null && lessonInfo.isFromVideoPunch()) {
                if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                    mAudioPlayer.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadTransitionPageView != null) { loadTransitionPageView.stop(); }
    }

    @Override
    public void onDestroy() {
        // Quit-link duration is sent only for detail-page lessons with a non-zero "enterTime", in
        // whole seconds. For example, an enterTime of 10000 and a current time of 73500 gives 63.
        if (lessonInfo != null && lessonInfo.isFromDetailPage()) {
            long enterTime = getArguments().getLong("enterTime", 0L);
            if (enterTime != 0) {
                long duration = (SystemClock.elapsedRealtime() - enterTime) / 1000;
                MLog.d("NewBcmFragmentV2", "normal course duration = " + duration);
                CmHelper.INSTANCE.sendQuitLinkEvent(getContext(), lessonInfo.getLinkName(),
                        lessonInfo.getLinkId(), duration, lessonInfo.getCourseId());
            }
        }
        // The static manager is destroyed and cleared so that a later instance of this fragment
        // starts without it.
        if (screenRecordViewManager != null) {
            screenRecordViewManager.onDestroy();
            screenRecordViewManager = null;
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
        }

        if (loadTransitionPageView != null) {
            loadTransitionPageView.release();
        }
        CMLog.INSTANCE.createCustomLog().commitLog("离开老上课页面");
        clearAdController();
        // Drops a pending hideVpLoadingRunnable, which would otherwise try to remove the overlay
        // after destroy.
        hideVpLoadingHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareView != null) {
            shareView.onActivityResult(requestCode, resultCode, data);
        }

        if (screenRecordViewManager != null) {
            screenRecordViewManager.onActivityResult(requestCode, resultCode, data, 1000);
        }

        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {

            // The photo data is rendered into the editor. Only an errorCode of 0 switches to the
            // block view, plays the success sound and starts the success animation.
            sendPhotoData(data.getStringExtra("data"), new RenderPhotoCallBack() {
                @Override
                public void onResult(int errorCode, String data) {
                    if (errorCode == 0) {
                        changeToBlock();
                        if (mAudioPlayer == null) {
                            mAudioPlayer = new AudioPlayer();
                        }
                        mAudioPlayer.play(R.raw.nemo_photo_coding_success, null);
                        getLottieAnimationView().playAnimation();
                    }
                }
            });
            MLog.e("NewBcmFragmentV2", "onActivityResult: data:" + data.getStringExtra("data"));
        }
    }

    /**
     * Returns one reusable Lottie view. Later calls only make it visible again. The first call
     * builds it at a fixed size, centered by constraining all four edges to the root view's id,
     * and hides it when the animation ends.
     */
    private LottieAnimationView getLottieAnimationView() {

        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            return lottieAnimationView;
        }
        lottieAnimationView = new LottieAnimationView(getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ResourceExtKt.dimen(cn.melberix.cv.imview.R.dimen.dp_422), ResourceExtKt.dimen(cn.melberix.cv.imview.R.dimen.dp_225));
        layoutParams.topToTop = getRootView().getId();
        layoutParams.startToStart = getRootView().getId();
        layoutParams.endToEnd = getRootView().getId();
        layoutParams.bottomToBottom = getRootView().getId();
        lottieAnimationView.setLayoutParams(layoutParams);

        lottieAnimationView.setAnimation("lottie/photo_coding_success.json");
        lottieAnimationView.setId(R.id.view_lottie_anim);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The view is attached only when the root view exists, but it is returned either way.
        if (getRootView() != null) {
            getRootView().addView(lottieAnimationView);
        }
        return lottieAnimationView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenRecordViewManager != null) {
                screenRecordViewManager.updateScreenRecordQuitVisibility(true);
                screenRecordViewManager.updateSrEnterVisibility(true);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (screenRecordViewManager != null) {
                screenRecordViewManager.updateScreenRecordQuitVisibility(false);
                screenRecordViewManager.updateSrEnterVisibility(false);

            }
        }
    }

    /**
     * Builds every popup and quit view once per view creation, and attaches the quit view that
     * matches openMode and the lesson flag as a full-size child of the root view.
     */
    private void initUI() {
        // Stores the smaller screen side, for example 1080 for a 1080 by 2340 screen, as the
        // landscape height.
        CreativeStoreConstants.SYSTEM_LAND_HEIGHT = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        XPopup.setShadowBgColor(ResourceExtKt.color(com.melberix.lunarb2c.R.color._800A002A));
        discoveryNetUtils = new DiscoveryNetUtil();
        shareView = new BcmSharePopupView(getContext(), new BcmSharePopupView.BcmShareCallback() {
            @Override
            public void onCopyLink() {
            }

            @Override
            public void onSuccess() {
                MLog.d("NewBcmFragmentV2", "分享成功");
            }

            // Sharing continues only when all image permissions are granted. Otherwise they are
            // requested with code 103, and this callback does not resume the share afterwards.
            @Override
            public void checkPermission(final int platFormType) {
                if (PermissionUtils.checkPermission(getContext(), permissions)) {
                    shareView.continueExecute(platFormType, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean aBoolean) {
                            return null;
                        }
                    });
                } else {
                    EasyPermissions.requestPermissions(getActivity(), "需要读写权限，请同意授权", 103, permissions);
                }
            }

            @Override
            public void onCancel() {
                MLog.d("NewBcmFragmentV2", "取消分享");
            }

            @Override
            public void onFail() {
                RxToastKt.toastError(com.melberix.lunarb2c.R.string.bcm_share_failure);
            }
        });

        // The popup width is taken from the screen height and the height from the screen width, so
        // the two sides are swapped relative to what ScreenUtils reports.
        sharePopup = new XPopup.Builder(getContext())
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupWidth(ScreenUtils.getScreenHeight())
                .popupHeight(ScreenUtils.getScreenWidth())
                .popupAnimation(PopupAnimation.NoAnimation)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        // Missing lesson info or a missing cached user leaves the preview, name or
                        // avatar as empty strings, and the QR code still uses curMcToken.
                        if (popupView instanceof BcmSharePopupView) {
                            BcmSharePopupView sharePopupView = (BcmSharePopupView) popupView;
                            UserInfoVO userInfoVO = MelbeRixAccount.getCachedUserInfo();
                            String workPreview = "";
                            if (!(lessonInfo == null)) {
                                workPreview = lessonInfo.getWorkPreview();
                            }
                            String nickName = "", headImg = "";
                            if (userInfoVO != null) {
                                nickName = userInfoVO.getFullname();
                                headImg = userInfoVO.getAvatar_url();
                            }
                            sharePopupView.updateUserName(nickName)
                                    .updateUserAvatar(headImg)
                                    .generateQrCode(workPreview, curMcToken);
                        }
                    }
                })
                .asCustom(shareView);
        lessonQuitPopup = new CmLessonQuitePop(getContext(), new CmLessonQuitePop.QuiteLessonCallBack() {
            @Override
            public void resetLesson(final View v) {
                CmHelper.INSTANCE.sendClickEventWithParam(getContext(), "上课页面", "点击重做", getLessonParams());

                if (bcmPlayFragment != null) {
                    bcmPlayFragment.pause(false);
                }
                final CreateCustomDialogPopTwo resetConfirmPop = new CreateCustomDialogPopTwo(getContext());
                resetConfirmPop.setTopImgResource(com.melberix.lunarb2c.R.drawable.ic_top_cat_search)
                        .setRightBgResource(com.melberix.lunarb2c.R.drawable.selector_bg_create_dialog_confirm)
                        .contentStr("作品会重置回初始状态，\n当前作品会被覆盖，是否继续？")
                        .leftBtnStr("取消")
                        .rightBtnStr("重置");
                resetConfirmPop.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetConfirmPop.dismiss();
                        showReloading();
                        FileUtil.deleteFile(getWorkPath() + ".userimg");
                        downLoadWork(false, true);
                    }
                });
                new XPopup.Builder(getContext())
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                        .asCustom(resetConfirmPop)
                        .show();
            }

            @Override
            public void onShare(View v) {
                saveWorksAndShareMCode(PublishWorkEnum.SHARE_MIAOCODE_CARD_TYPE);
            }

            @Override
            public void bcmFeedback(View v) {
                saveWorksAndShareMCode(PublishWorkEnum.SUBMIT_FEEDBACK);
            }

            @Override
            public void bcmRefresh(View v) {
                refresh();
                if (null != loadingPop) {
                    loadingPop.show();
                }
                isRefreshing = true;
            }

            @Override
            public void commitWork(View v) {
                // Submission needs isCanCommitWork. It pauses the video, stops with a network
                // toast when offline, and otherwise goes to continueCommit only if checkIsEmpty
                // reports the work as valid.
                if (lessonInfo != null && lessonInfo.isCanCommitWork()) {
                    Map<String, String> lessonParams = getLessonParams();
                    lessonParams.put("submit_path", "主动提交");
                    CmHelper.INSTANCE.sendClickEventWithParam(getContext(), "上课页面", "点击提交作业", lessonParams);

                    if (bcmPlayFragment != null) {
                        bcmPlayFragment.pause(false);
                    }
                    if (!NetworkHelper.isConnect(getContext())) {
                        ToastUtil.showNetErrorToast(getContext());
                        return;
                    }
                    checkIsEmpty(new CheckIsValidCallBack() {
                        @Override
                        public void onResult(boolean isValid) {
                            if (isValid) {
                                continueCommit();
                            } else {
                                CMLog.INSTANCE.createCustomLog().commitLog("老课提交作业检测为空作品");
                                showEmpty();
                            }
                        }
                    });
                } else {
                    RxToastKt.toastError(com.melberix.lunarb2c.R.string.can_not_commit_work);
                }
            }

            @Override
            public void leaveLesson(final View v) {
                // Leaving always caches the progress record first. Only a work state of 3 goes
                // through the empty check and a prompt; any other state saves straight through
                // checkState.
                CmHelper.INSTANCE.sendClickEventWithParam(getContext(), "上课页面", "点击退出", getLessonParams());

                if (bcmPlayFragment != null) {
                    bcmPlayFragment.dotWhenQuitCourse();
                }

                cacheRecord();
                if (lessonInfo.getWorkState() == 3) {
                    checkIsEmpty(new CheckIsValidCallBack() {
                        @Override
                        public void onResult(boolean isValid) {
                            // The check result can arrive after the fragment has detached, so a
                            // null context ends the flow here.
                            if (getContext() == null) { return; }
                            CreateCustomDialogPopTwo confirmPopup;

                            // A valid work gets a submit prompt: submitting runs
                            // saveAndCommitWork, and declining saves and then leaves through
                            // checkState. An empty work gets a leave prompt instead.
                            if (isValid) {
                                confirmPopup = new CreateCustomDialogPopTwo(getContext())
                                        .setTopImgResource(com.melberix.lunarb2c.R.drawable.ic_top_cat_search)
                                        .setRightBgResource(com.melberix.lunarb2c.R.drawable.selector_bg_create_dialog_confirm)
                                        .contentStr("喵喵发现你未提交作品\n是否现在提交？")
                                        .leftBtnStr("我不")
                                        .rightBtnStr("提交");
                                confirmPopup.setRightClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Map<String, String> lessonParams = getLessonParams();
                                        lessonParams.put("submit_path", "退出时提交");
                                        CmHelper.INSTANCE.sendClickEventWithParam(getContext(), "上课页面", "点击提交作业", lessonParams);

                                        confirmPopup.dismiss();
                                        saveAndCommitWork(true);
                                    }
                                }).setLeftClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmPopup.dismiss();
                                        saveWork(true, new SaveBcmCallBack() {
                                            @Override
                                            public void onSuccess(String workUUid) {
                                                checkState();
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
                                            }

                                        });
                                    }
                                });
                            } else {
                                confirmPopup = new CreateCustomDialogPopTwo(getContext())
                                        .setTopImgResource(com.melberix.lunarb2c.R.drawable.ic_top_cat_search)
                                        .setRightBgResource(com.melberix.lunarb2c.R.drawable.selector_bg_create_dialog_confirm)
                                        .contentStr("喵喵发现你课程还没有完成\n现在离开吗？")
                                        .leftBtnStr("留下")
                                        .rightBtnStr("离开");
                                confirmPopup.setRightClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmPopup.dismiss();
                                        saveWork(true, new SaveBcmCallBack() {
                                            @Override
                                            public void onSuccess(String workUUid) {
                                                checkState();
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
                                            }

                                        });
                                    }
                                }).setLeftClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmPopup.dismiss();
                                    }
                                });
                            }

                            // The prompt is shown only when the lesson allows committing and the
                            // stored user state is 2 (the default is 1). In every other case the
                            // built popup is discarded and the host activity is finished directly.
                            int userState = SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1);
                            if (lessonInfo == null || !lessonInfo.isCanCommitWork() || userState != 2) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                return;
                            }
                            new XPopup.Builder(getContext())
                                    .hasStatusBar(false)
                                    .hasNavigationBar(false)
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                                    .asCustom(confirmPopup)
                                    .show();

                        }
                    });
                } else {
                    checkState();
                }
            }

        });

        createQuitPopup = new CmQuitePop(getContext(), new CmQuitePop.QuiteCallBack() {
            @Override
            public void quite(View v) {
                // A meta type of 2 skips the first save, but checkState still ends in saveEnd,
                // which saves once more before leaving.
                showSavingPop();

                if (getMetaVO() != null && getMetaVO().getType() == 2) {
                    checkState();
                } else {
                    saveWork(true, new SaveBcmCallBack() {
                        @Override
                        public void onSuccess(String workUUid) {
                            checkState();
                        }

                        @Override
                        public void onFail(String error) {
                            UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
                        }
                    });
                }

            }

            @Override
            public void onShare(View v) {
                saveWorksAndShareMCode(PublishWorkEnum.SHARE_MIAOCODE_CARD_TYPE);
            }

            @Override
            public void clickUpload(View v, boolean forMC) {

            }

            @Override
            public void enterPhotoCoding(View v) {
                CmHelper.INSTANCE.sendPhotoCodingClick(getContext(), "photo-programming_click");
                // Photo coding opens only after the camera permission is granted, and the quit
                // view is dismissed at the same time. A denial shows a toast.
                CameraPermissionHelper.INSTANCE.checkPermission(getActivity(), (Function1<Boolean, Unit>) result -> {
                    if (result) {
                        BcmPhotoCodingActivity.startForResult(getActivity(), lessonInfo);
                        createQuitPopup.dismiss();
                    } else {
                        RxToastKt.toastError(com.melberix.lunarb2c.R.string.setting_scan_camera_no_granted);
                    }
                    return null;
                });
            }

            @Override
            public void bcmFeedback(View v) {
                saveWorksAndShareMCode(PublishWorkEnum.SUBMIT_FEEDBACK);
            }

            @Override
            public void bcmRefresh(View v) {
                refresh();
                if (null != loadingPop) {
                    loadingPop.show();
                }
                isRefreshing = true;
            }

        });

        activityQuitePop = new CmActivityQuitePop(getContext(), new CmActivityQuitePop.QuiteCallBack() {
            @Override
            public void quite(View v) {
                showSavingPop();
                // The activity opening finishes in both callbacks, so a failed save is reported
                // but does not keep the user on the screen.
                saveWork(true, new SaveBcmCallBack() {
                    @Override
                    public void onSuccess(String workUUid) {
                        finish();
                    }

                    @Override
                    public void onFail(String error) {
                        finish();
                        UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
                    }

                });
            }

            @Override
            public void clickUpload(View v, boolean forMC) {
                // Upload goes through activityUpload, which saves first and follows nextStep after
                // a successful upload.
                showSavingPop();
                activityUpload();
            }
        });
        // Shown by commitSuccess. Each time it shows it reports a share entrance exposure for the
        // course, and its share button opens ShareProductActivity with mCreateData.
        submitSuccessPopup = new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasNavigationBar(false)
                .hasStatusBar(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        if (!(lessonInfo == null)) {
                            CmHelper.INSTANCE.sendShareEntranceExpose(getContext(), "2", lessonInfo.getCourseId());
                        }
                    }
                })
                .asCustom(new BcmSubmitSuccessView(getContext(), new BcmSubmitSuccessView.BcmSubmitSuccessCallback() {
                    @Override
                    public void bcmShareWorks(View v) {
                        ShareProductActivity.startActivity(getContext(), mCreateData, false, "2");
                    }
                }));
        loadingPop = new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(new LoadingPopup(getContext(), 0));
        // openMode 1 takes precedence over the lesson flag, and onTopMenuClick picks the same
        // view.
        View quitView;
        if (openMode == 1) {
            quitView = activityQuitePop;
        } else {
            if (getWorksEvent().isLesson) { quitView = lessonQuitPopup; } else {
                quitView = createQuitPopup;
            }
        }
        // getWorksEvent() is read here without a null check, so a works event must exist whenever
        // openMode is not 1.
        quitView.setId(R.id.view_quit_pop);
        getRootView().addView(quitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void getLessonInfoSuccess() {
        // Copies the lesson's video url and course id into the works event and marks it as a
        // lesson. It then hands control to afterInitMBcm. With an empty cover path, the existing
        // srcPath is left unchanged.
        if (lessonInfo == null) {return;}
        getWorksEvent().video = lessonInfo.getTaskUrl();
        getWorksEvent().lessonId = lessonInfo.getCourseId();
        getWorksEvent().isLesson = true;
        if (!TextUtils.isEmpty(lessonInfo.getCoverPath())) {
            // The text before the last literal ".cover" is kept. For example, "a/b/w1.cover"
            // becomes "a/b/w1.bcm".
            String coverPath = lessonInfo.getCoverPath();
            int coverEnd = coverPath.lastIndexOf(".cover");
            getWorksEvent().srcPath = (coverEnd < 0 ? coverPath : coverPath.substring(0, coverEnd)) + ".bcm";
        }
        afterInitMBcm();

    }


    /**
     * Builds the download request from lessonInfo and the works event. A reset always uses the
     * original bcm url and writes the cover to the work path plus ".cover". A normal load prefers
     * the learner's saved work url and falls back to the original bcm url.
     */
    private void downLoadWork(final boolean isOrigin, final boolean isReset) {
        CreateData createData = new CreateData();
        createData.worksName = getWorksEvent().name;
        createData.bcm_url = lessonInfo.getBcmUrl();
        createData.template_type = 2;
        createData.template_id = lessonInfo.getCourseId();
        createData.term_id = lessonInfo.getTermId();
        // A non-positive work id leaves work_id unset, which downloads as a work that has not been
        // saved yet.
        if (lessonInfo.getWorkId() > 0) {
            createData.work_id = lessonInfo.getWorkId() + "";
        }
        createData.reviewState = lessonInfo.getWorkState();
        createData.linkId = lessonInfo.getLinkId();
        createData.stepId = lessonInfo.getStepId();
        createData.courseType = lessonInfo.getCourseType();
        createData.packageId = lessonInfo.getPackageId();
        createData.bcmVersion = lessonInfo.getBcmVersion();
        createData.materialsUrl = getWorksEvent().materialsUrl;

        if (isReset) {
            createData.coverPath = getWorkPath() + ".cover";
            createData.bcm_url = lessonInfo.getBcmUrl();
        } else {
            if (TextUtils.isEmpty(lessonInfo.getWorkBcmUrl())) {
                createData.bcm_url = lessonInfo.getBcmUrl();
            } else {
                createData.bcm_url = lessonInfo.getWorkBcmUrl();
            }
        }
        BcmHelperV2.download(isOrigin, false, createData, null, new BcmDownloadCallBack() {
            @Override
            public void onSuccess(final CreateData createData) {
                // The global download flag and the retry counter are cleared before the detach
                // check, so they are reset even when the result is dropped.
                AppConstants.HAS_BCM_DOWNLOAD = false;
                retryCount = 1;
                if (isDetached()) { return; }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isReset) {
                            reloadBcm(false);
                        } else {
                            // Every ".cover" in the returned path is replaced, so "d/w1.cover"
                            // becomes "d/w1.bcm".
                            getWorksEvent().srcPath = createData.coverPath.replace(".cover", ".bcm");
                            afterInitMBcm();
                        }
                    }
                });

            }

            @Override
            public void onError(final String msg) {
                AppConstants.HAS_BCM_DOWNLOAD = false;
                if (isDetached()) { return; }
                // Trace with a counter starting at 1: failures at 1, 2 and 3 each retry and raise
                // it to 2, 3 and 4, and a failure at 4 resets it to 1 and shows the error popup.
                // That makes four attempts in all, and every retry passes isOrigin as false.
                if (retryCount < 4) {
                    retryCount = retryCount + 1;
                    downLoadWork(false, isReset);
                } else {
                    retryCount = 1;
                    showLoadingError(isReset);
                    MLog.e("NewBcmFragmentV2", "downLoadWork::onError::msg:" + msg);
                }
            }
        });
    }

    /**
     * Builds the confirm dialog used while a screen recording is running. Confirming saves and
     * goes on through checkState, and cancelling does nothing.
     */
    private ConfirmPopupView initConfirmPopupView() {
        ConfirmPopupView confirmPopupView = new ConfirmPopupView(getContext(),
                ResourceExtKt.string(R.string.sr_quit_title), ResourceExtKt.string(R.string.sr_quit_desc),
                ResourceExtKt.string(R.string.sr_continue), ResourceExtKt.string(R.string.sr_quit));
        confirmPopupView.setIConfirmQuitListener(new ConfirmPopupView.IConfirmQuitListener() {
            @Override
            public void onConfirm(BasePopupView popupView) {
                saveWork(true, new SaveBcmCallBack() {
                    @Override
                    public void onSuccess(String workUUid) {
                        checkState();
                    }

                    @Override
                    public void onFail(String error) {
                        UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
                    }
                });
            }

            @Override
            public void onCancel(BasePopupView popupView) {
            }
        });
        return confirmPopupView;
    }

    @Override
    public void onTopMenuClick() {
        // Video punch lessons save and leave directly unless a recording is running, in which case
        // the user must confirm first. Other openings show the same quit view that initUI
        // attached.
        if (lessonInfo != null && lessonInfo.isFromVideoPunch()) {
            CmHelper.INSTANCE.sendCloseRecordingVideo(getContext());
            if (screenRecordViewManager != null && screenRecordViewManager.isRecording()) {
                new XPopup.Builder(getContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                        .hasStatusBar(false).asCustom(initConfirmPopupView()).show();
            } else {
                saveWork(true, new SaveBcmCallBack() {
                    @Override
                    public void onSuccess(String workUUid) {
                        checkState();
                    }

                    @Override
                    public void onFail(String error) {
                        UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
                    }
                });
            }
        } else {
            if (openMode == 1) {
                activityQuitePop.show();
            } else {
                if (getWorksEvent().isLesson) { lessonQuitPopup.show(); } else {
                    createQuitPopup.show();
                }
            }
        }

    }


    /**
     * Shows the saving popup and refreshes the work state before submitting. retry(4) allows up to
     * five subscriptions. Success with a body maps the review state through queryWorkStatus, and
     * every outcome goes on to commitWorkWithState.
     */
    public void continueCommit() {
        showSavingPop();

        commonService.getCourseWorkState(lessonInfo.getCourseId(), lessonInfo.getLinkId())
                .compose(ThreadScheduler.compose())
                .retry(4)
                .subscribe(new CommonSubcriber<CourseWorkState>() {
                    @Override
                    protected void onSuccess(CourseWorkState courseWorkState) {
                        hideSavintPop();
                        if (courseWorkState != null) {
                            lessonInfo.setWorkState(CourseNavigationHelperKt.queryWorkStatus(courseWorkState.getReviewState()));
                        }
                        commitWorkWithState();
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        hideSavintPop();
                        commitWorkWithState();
                    }

                    @Override
                    protected void onNetError(String code, String msg) {
                        hideSavintPop();
                        commitWorkWithState();
                    }
                });
    }

    private void commitWorkWithState() {
        // State 0 asks for confirmation that an earlier submission will be overwritten. States 1,
        // 2 and 3 submit directly. Any other value ends the flow without a dialog.
        int workState = lessonInfo.getWorkState();
        if (workState == 0) {
            final CreateCustomDialogPopTwo confirmPopup = new CreateCustomDialogPopTwo(getContext())
                    .setTopImgResource(com.melberix.lunarb2c.R.drawable.ic_top_cat_search)
                    .setRightBgResource(com.melberix.lunarb2c.R.drawable.selector_bg_create_dialog_confirm)
                    .contentStr(ResourceExtKt.string(com.melberix.lunarb2c.R.string.bcm_cover_content_nemo))
                    .leftBtnStr("取消")
                    .rightBtnStr("确认");
            confirmPopup.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmPopup.dismiss();
                    saveAndCommitWork(true);
                }
            });
            new XPopup.Builder(getContext())
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                    .asCustom(confirmPopup)
                    .show();
        } else if (workState == 3 || workState == 2 || workState == 1) {
            saveAndCommitWork(true);
        }
    }

    /**
     * Saves, passing cover through to saveWork, and publishes the saved work by uuid. A failed
     * save hides the saving popup, reports the error and logs an exception.
     */
    public void saveAndCommitWork(boolean cover) {
        saveWork(cover, new SaveBcmCallBack() {
            @Override
            public void onSuccess(String workUuid) {

                publishWork(workUuid);

            }

            @Override
            public void onFail(String error) {
                hideSavintPop();

                UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
                CMLog.INSTANCE.createCustomLog()
                        .addIndex("error", error)
                        .commitLogAndException("老课提交作品", "保存作品失败");
            }

        });
    }


    //保存完毕之后跳转
    private void checkState() {
        // Non-lesson works, and lessons that have not started a commit, go straight to saveEnd.
        // Otherwise the server state is fetched with a 3 second timeout and retry(4), copied into
        // the meta as its review state, and saveEnd follows on success and on failure alike.
        if (!getWorksEvent().isLesson || !isHandleCommitWork) {
            saveEnd();

        } else {
            commonService.getCourseWorkState(lessonInfo.getCourseId(), lessonInfo.getLinkId())
                    .compose(ThreadScheduler.compose())
                    .timeout(3, TimeUnit.SECONDS)
                    .retry(4)
                    .subscribe(new CommonSubcriber<CourseWorkState>() {
                        @Override
                        protected void onSuccess(CourseWorkState courseWorkState) {
                            int workState = CourseNavigationHelperKt.queryWorkStatus(courseWorkState.getReviewState());
                            if (getMetaVO() != null) {
                                getMetaVO().setReviewState(workState);
                            }
                            saveEnd();
                        }

                        @Override
                        protected void onFailure(String code, String msg) {
                            saveEnd();
                        }

                        @Override
                        protected void onNetError(String code, String msg) {
                            saveEnd();
                        }
                    });
        }
    }

    private void saveEnd() {
        // Saves one final time before saveDone posts the works event and finishes. A failed save
        // is only reported, so the screen stays open.
        saveWork(true, new SaveBcmCallBack() {
            @Override
            public void onSuccess(String workUuid) {
                saveDone();
            }

            @Override
            public void onFail(String error) {

                UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
            }
        });
    }

    @Override
    public void initMBcm() {
        getLessonInfoSuccess();
    }

    public void showReloading() {
        // Creates a new reload popup on each call. hideLoadingPop dismisses whichever one was
        // created last.
        reloadBcmPop = new FullScreenReloadBcmPop(getContext());
        new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(reloadBcmPop)
                .show();
    }

    public void showEmpty() {
        RxToastKt.toastError(com.melberix.lunarb2c.R.string.bcm_works_empty_submit_tips);
    }

    public void showLoadingError(final boolean isReset) {

        // Nothing is shown once the fragment has no context. Back on a reset error only closes
        // this popup, while back on a first-load error finishes the screen.
        if (getContext() == null) { return; }
        loadErrorBcmPop = new FullScreenLoadErrorPopExtra(getContext(), new FullScreenLoadErrorPopExtra.OnErrorActionListener() {
            @Override
            public void onBackClick() {
                if (isReset) {
                    if (null != loadErrorBcmPop) {
                        loadErrorBcmPop.dismiss();
                        loadErrorBcmPop = null;
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onGetHistoryClick() {
                // History is offered only for a saved work, meaning a work id that is neither
                // empty nor "0".
                String workId = getWorkId();
                boolean nonNullWork = !TextUtils.isEmpty(workId) && !"0".equals(workId);
                if (!nonNullWork) { return; }
                CreativeBcmHelper.getBcmCloudHistory(workId, new GetBcmCloudHistoryInterface() {
                    @Override
                    public void onSuccess(List<BcmCloudWorksHistory> response) {
                        // The history list is shown only while the fragment is still attached.
                        // Each entry formats its created_at seconds as milliseconds, so 60 becomes
                        // 60000 ms.
                        if (isAdded() && !isDetached() && getContext() != null) {
                            List<String> historyTexts = new ArrayList<>();
                            for (BcmCloudWorksHistory w : response) {
                                String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(w.getCreated_at() * 1000L));
                                historyTexts.add("上传时间:" + dateString);
                            }
                            new XPopup.Builder(getContext()).hasStatusBar(false).hasNavigationBar(false)
                                    .asCustom(new RecoverHistoryWorkPop(getContext(), "请选择需要恢复的作品时间",
                                            historyTexts, index -> {
                                        // Choosing an entry closes the error popup and loads that
                                        // version's bcm url into the editor. A failed download
                                        // shows the error popup again on the UI thread.
                                        loadErrorBcmPop.dismiss();
                                        BcmCloudWorksHistory w = response.get(index);
                                        com.melberix.creativecenter.utils.bcm.listener.BcmDownloadCallBack bcmDownloadCallBack = new com.melberix.creativecenter.utils.bcm.listener.BcmDownloadCallBack() {
                                            @Override
                                            public void onSuccess(CreativeCreateData createData) {
                                                RxToastKt.toastNormal("作品恢复成功");
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                ThreadUtils.runOnUiThread(() -> showLoadingError(isReset));
                                            }
                                        };
                                        downloadAndLoadNewBcmWork(w.getBcm_url(), bcmDownloadCallBack);
                                        return Unit.INSTANCE;
                                    })).show();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        RxToastKt.toastError(msg);
                    }
                });
            }

            @Override
            public void onResetClick() {
            }
        });
        new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .setPopupCallback(new SimpleCallback() {
                    // Before showing, the history button is tied to a saved work id and the reset
                    // button is hidden. Without a work id the message is replaced with a network
                    // and support hint.
                    @Override
                    public void beforeShow(BasePopupView popupView) {
                        if (popupView instanceof FullScreenLoadErrorPopExtra) {
                            String workId = getWorkId();
                            boolean nonNullWork = !TextUtils.isEmpty(workId) && !"0".equals(workId);
                            FullScreenLoadErrorPopExtra loadErrorPop = (FullScreenLoadErrorPopExtra) popupView;
                            loadErrorPop.setHistoryVisibility(nonNullWork);
                            loadErrorPop.setResetVisibility(false);
                            if (!nonNullWork) { loadErrorPop.setErrorText("无法打开课程，请检查网络设置 或联系班主任寻求帮助"); }
                        }
                    }
                })
                .asCustom(loadErrorBcmPop)
                .show();
    }

    @Override
    public void initVideoView(FrameLayout flVideo, int videoId) {
        // The container turns black on every call, but the video fragment is created and added
        // only the first time.
        flVideo.setBackgroundColor(0xFF000000);
        if (bcmPlayFragment != null) {
            return;
        }
        this.flVideo = flVideo;
        MediaData mediaData = new MediaData("", lessonInfo.getTaskUrl(),
                lessonInfo.getCompleteCourse(), lessonInfo.getVid(), lessonInfo.getUseAliVod());
        StudyRecord studyRecord = new StudyRecord(lessonInfo.getTermId(), lessonInfo.getCourseId(), lessonInfo.getPackageId());
        bcmPlayFragment = BcmPlayFragment.instance(mediaData, studyRecord);
        bcmPlayFragment.setLessonInfo(lessonInfo);

        try {
            // The child fragment is committed immediately with state loss allowed. Any exception
            // is printed and the editor keeps running without video.
            getChildFragmentManager().beginTransaction().add(videoId,
                    bcmPlayFragment).commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadBcmError(Exception e) {
        showLoadingError(false);
        PerformanceTracker.INSTANCE.stopTracing("nemo", false, e.toString(), getWorkId(), null, null);
        CMLog.INSTANCE.createCustomLog()
                .addIndex("lessonInfo", GsonUtil.parseGson(lessonInfo))
                .addIndex("worksEvent", GsonUtil.parseGson(getWorksEvent()))
                .addIndex("errorMsg", e.getLocalizedMessage())
                .commitLogAndException("老课加载失败", "BCM加载失败");
        if (isRefreshing) {
            RxToastKt.toastNormal("刷新失败");
            if (null != loadingPop) {
                loadingPop.dismiss();
            }
        }
    }

    @Override
    public void loadBcmDone() {
        super.loadBcmDone();
        PerformanceTracker.INSTANCE.stopTracing("nemo", true, null, getWorkId(), null, null);
        CMLog.INSTANCE.createCustomLog()
                .addIndex("lessonInfo", GsonUtil.parseGson(lessonInfo))
                .addIndex("worksEvent", GsonUtil.parseGson(getWorksEvent()))
                .commitLog("老课BCM加载成功");

        // The video punch overlay stays up for at least 5000 ms after it appeared. For example, a
        // load that finished after 1800 ms posts the removal with a 3200 ms delay.
        if (lessonInfo != null && lessonInfo.isFromVideoPunch()) {
            long duration = SystemClock.elapsedRealtime() - startShowLoadingTime;
            MLog.d("NewBcmFragmentV2", "loadBcmDone duration = " + duration);
            if (duration >= 5000) {
                if (loadTransitionPageView != null) {
                    loadTransitionPageView.release();
                    getRootView().removeView(loadTransitionPageView);
                    if (screenRecordViewManager != null) {
                        if (getMetaVO() != null && getMetaVO().isMicroBit()) { screenRecordViewManager.setBigPreview(true); }
                        screenRecordViewManager.showScreenRecordController(null);
                    }
                }

            } else {
                hideVpLoadingHandler.postDelayed(hideVpLoadingRunnable, 5000 - duration);
            }

        }
        if (isRefreshing) {
            RxToastKt.toastNormal("刷新成功");
            if (null != loadingPop) {
                loadingPop.dismiss();
            }
        }

        // The idle timer starts only once the work has loaded.
        if (nemoBlankTimeTouchListener != null) {
            nemoBlankTimeTouchListener.launch();
        }
    }

    // 在用户交互事件中重置计时器
    public void dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN restarts the idle timer, so one restart happens per touch sequence
        // rather than per move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (nemoBlankTimeTouchListener != null) {
                nemoBlankTimeTouchListener.restart();
            }
        }
    }

    @Override
    public void hideLoadingPop() {
        super.hideLoadingPop();
        if (reloadBcmPop != null) {
            reloadBcmPop.dismiss();
            reloadBcmPop = null;
        }
        if (loadingView != null) {
            getRootView().removeView(loadingView);
        }
    }


    private void clearAdController() {
        // Cancels and clears the timer and its task; each step is skipped when the field is
        // already null.
        if (null != adTimer) {
            adTimer.cancel();
            adTimer = null;
        }
        if (null != adTimerTask) {
            adTimerTask.cancel();
            adTimerTask = null;
        }
    }



    @Override
    public void showLoading() {
        // Video punch lessons create the static screen-record manager and a full-screen overlay
        // whose tips come from "loading_config", or from the built-in guide voice and two step
        // strings when that argument is missing. The overlay's start time is recorded for
        // loadBcmDone.
        if (lessonInfo != null && lessonInfo.isFromVideoPunch()) {
            screenRecordViewManager = new ScreenRecordViewManager(getRootView(), getActivity(),
                    (CameraManager) getContext().getApplicationContext().getSystemService(Context.CAMERA_SERVICE));
            loadTransitionPageView = new LoadTransitionPageView(getContext());
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            LoadingConfig config = (LoadingConfig) getArguments().getSerializable("loading_config");
            if (config != null) {
                loadTransitionPageView.setLoadTipsVoice(config.getLoadingVoice(), config.getLoadingText());
            } else {
                loadTransitionPageView.setLoadTipsVoice(R.raw.screen_record_guide, ResourceExtKt.string(R.string.sr_first_step),
                        ResourceExtKt.string(R.string.sr_second_step));
            }
            loadTransitionPageView.setLayoutParams(layoutParams);
            loadTransitionPageView.setId(R.id.view_video_punch_loading);
            getRootView().addView(loadTransitionPageView);
            startShowLoadingTime = SystemClock.elapsedRealtime();
            MLog.d("NewBcmFragmentV2", "startShowLoadingTime = " + startShowLoadingTime);
        } else {
            loadingView = new LoadingView(getContext());
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(layoutParams);
            loadingView.setId(R.id.view_loading);
            getRootView().addView(loadingView);
        }

    }

    @Override
    public boolean showVideoAfterLoading() {
        // The video is shown after loading only when the works event has a video url and the
        // lesson was not opened from work creation.
        return !TextUtils.isEmpty(getWorksEvent().video) && !isFromCreateWork;
    }

    @Override
    public boolean hasVideo() {
        return !TextUtils.isEmpty(getWorksEvent().video);
    }

    @Override
    public void hideVideo() {
        if (bcmPlayFragment != null) {
            flVideo.setVisibility(View.GONE);
            bcmPlayFragment.hideVideo();
        }
    }

    @Override
    public void showVideo() {
        if (bcmPlayFragment != null) {
            flVideo.setVisibility(View.VISIBLE);
            bcmPlayFragment.showVideo();
        }
    }

    @Override
    public void onMPause() {
        // Each editor pause stores the lesson progress record locally and pauses the idle timer.
        cacheRecord();

        if ( nemoBlankTimeTouchListener != null) {
            nemoBlankTimeTouchListener.onPause();
        }
    }

    @Override
    public void onMStop() {
    }

    @Override
    public void onMResume() {
        if ( nemoBlankTimeTouchListener != null) {
            nemoBlankTimeTouchListener.onResume();
        }
    }

    @Override
    public void onMCreate() {
    }

    /**
     * Set in onViewCreated; onMDestroy turns the gap into whole seconds.
     */
    public long startTime;
    @Override
    public void onMDestroy() {
        // Runs on a pool thread: reads the work's ".meta" file and sends a "sum_exit" event with
        // the block count and session seconds. For example, block_cnt 12.0 and 95400 ms give total
        // "12" and duration "95". A missing file or key throws, which is printed, and no event is
        // sent.
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MetaVO metaVO = FileUtil.parse(new File(getWorkPath() + ".meta"), MetaVO.class);

                    int count = (int)((double) metaVO.getBcm_count().get("block_cnt"));

                    HashMap<String ,String> params = new HashMap<>();

                    params.put("total",""+ count);
                    params.put("duration","" + (SystemClock.elapsedRealtime() - startTime) / 1000);

                    CmHelper.INSTANCE.sendNemoEvent(getContext(),"sum_exit", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void cacheRecord() {
        // Records nothing without lesson info or when the lesson is already marked done. A
        // challenge counts as finished when its work state is not 3. A normal lesson also counts
        // as finished when the course is complete.
        if (lessonInfo == null) {
            return;
        }
        if (lessonInfo.getWasDone()) { return; }
        boolean finish;
        if (lessonInfo.isChallenge()) {
            finish = lessonInfo.getWorkState() != 3;
        } else {
            finish = lessonInfo.getCompleteCourse() || lessonInfo.getWorkState() != 3;
        }
        if (finish) {
            FestivalPopManager.getInstance().signNeedCoursePop(getContext(), lessonInfo.getCourseId());
        }
        CourseParams params = new CourseParams(lessonInfo.getPackageId(), lessonInfo.getTermId(), lessonInfo.getCourseId());
        List<CourseRecord> courseRecords = new ArrayList<>();
        // A finished lesson stores an empty step id. For example, a normal lesson with state 3 and
        // an incomplete course keeps its step id, while state 0 stores "" and flags the festival
        // course popup.
        String selectedStepId = finish ? "" : lessonInfo.getStepId();
        if (TextUtils.isEmpty(selectedStepId)) { selectedStepId = ""; }
        courseRecords.add(new CourseRecord((int) lessonInfo.getLinkId(), selectedStepId, lessonInfo.getStepType()));
        CourseRecordReq req = new CourseRecordReq(lessonInfo.getCourseId(), courseRecords);
        // Records go to a preference file per user id, with 0 when no user is cached. Both the
        // record for the link and the last link id are written.
        long userId = MelbeRixHelper.INSTANCE.getCachedUserInfo() == null ? 0 : MelbeRixHelper.INSTANCE.getCachedUserInfo().getId();
        SPUtil.getInstance("course_link_record_" + userId).put(MediaPlayInteractFragmentKt.keyByLink(String.valueOf(lessonInfo.getLinkId()), params), GsonUtil.parseGson(req), true);
        SPUtil.getInstance("course_link_record_" + userId).put(MediaPlayInteractFragmentKt.keyForLinkId(params), lessonInfo.getLinkId(), true);
    }

    private void saveDone() {
        // For lessons, the update flag is false for states 3 and 0 and true for any other state.
        // For other works, it is cleared only for meta type 2 with review state 0 or 3. Every path
        // posts the works event and then finishes.
        if (getWorksEvent().isLesson) {
            if (lessonInfo.getWorkState() == 3) {
                getWorksEvent().setUpdate(false);
                EventBus.getDefault().post(getWorksEvent());
            } else {
                if (lessonInfo.getWorkState() == 0) {
                    getWorksEvent().setUpdate(false);
                } else {
                    getWorksEvent().setUpdate(true);
                }
                EventBus.getDefault().post(getWorksEvent());
            }
        } else {
            if (getMetaVO() != null) {
                if (getMetaVO().getType() == 2 &&
                        (getMetaVO().getReviewState() == 0 || getMetaVO().getReviewState() == 3)) {
                    getWorksEvent().setUpdate(false);
                }
            }
            EventBus.getDefault().post(getWorksEvent());
        }
        finish();
    }

    @Override
    public void editMetaBeforeSave(MetaVO metaVO) {
        if (lessonInfo != null) {
            Map<String, Object> extra = metaVO.getExtraDatas();
            extra.put("linkId", lessonInfo.getLinkId());
            extra.put("stepId", lessonInfo.getStepId());
            extra.put("courseType", lessonInfo.getCourseType());
            extra.put("packageId", lessonInfo.getPackageId());
            extra.put("shareTitle",
                    lessonInfo.getWorkName().isEmpty() ? lessonInfo.isChallenge() ? "挑战-" + lessonInfo.getCourseName() : lessonInfo.getCourseName() : lessonInfo.getWorkName());
            extra.put("shareDescription", lessonInfo.getShareDescription());
            metaVO.setReviewState(lessonInfo.getWorkState());
        }
    }

    @Override
    public WebUserInfo initUserInfo() {
        // Without a cached user, the login screen is opened and an empty user info is returned so
        // the caller still gets a value.
        if (MelbeRixHelper.INSTANCE.getCachedUserInfo() == null) {
            AppUtilKt.goToLoginUi(null, null, true, null);
            return new WebUserInfo("", "", "", "");
        } else {
            return new WebUserInfo(MelbeRixHelper.INSTANCE.getCachedUserInfo().getNickname(), MelbeRixHelper.INSTANCE.getCachedUserInfo().getId() + "", MelbeRixHelper.INSTANCE.getAccountToken(), MelbeRixHelper.INSTANCE.getCachedUserInfo().getAvatar_url());
        }
    }

    @Override
    public CreationMode getCreationMode() {
        return new CreationMode(1);
    }

    /**
     * Returns a new mutable map on each call, so callers can add "submit_path" without affecting
     * others. The map is empty when no lesson is loaded.
     */
    public Map<String, String> getLessonParams() {
        Map<String, String> params = new HashMap<>();
        if (lessonInfo != null) {
            params.put("package_id", lessonInfo.getPackageId() + "");
            params.put("term_id", lessonInfo.getTermId() + "");
            params.put("course_id", lessonInfo.getCourseId() + "");
            params.put("study_state", lessonInfo.getWorkState() + "");
        }
        return params;
    }

    @Override
    public boolean needToInitBcm() {
        return getWorksEvent().isLesson;
    }

    /**
     * Loads the saved work by uuid, stamps it with the lesson's course, term, link and step, and
     * fills an empty name from the work name or the course name. It then shows the progress dialog
     * and uploads with resetWorkUrl set on a pool thread after a 500 ms pause.
     */
    public void publishWork(String uuid) {
        if (lessonInfo == null) {
            RxToastKt.toastError("数据异常,请退出重试~");
            return;
        }
        final CreateData createData = BcmHelperV2.getBcmByUuid(getContext(), uuid);
        mCreateData = createData;
        createData.template_id = lessonInfo.getCourseId();
        mCreateData.term_id = lessonInfo.getTermId();
        mCreateData.linkId = lessonInfo.getLinkId();
        mCreateData.stepId = lessonInfo.getStepId();
        if (TextUtils.isEmpty(mCreateData.worksName)) {
            mCreateData.worksName = lessonInfo.getWorkName();
            if (TextUtils.isEmpty(mCreateData.worksName)) {
                if (lessonInfo.isChallenge()) {
                    mCreateData.worksName = "挑战-" + lessonInfo.getCourseName();
                } else {
                    mCreateData.worksName = lessonInfo.getCourseName();
                }
            }
        }

        hideSavintPop();
        if (isDetached()) { return; }

        // The dialog is built once, with the CreateData of the first call, and later calls only
        // reset its progress.
        if (dialog == null) {
            dialog = new ReactUploadDialog(getContext(), createData);
        }
        dialog.resetProgress();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                createData.resetWorkUrl = true;
                BcmHelperV2.uploadBcm(createData, new UploadCallBack() {
                    @Override
                    public void onSuccess(String workId, String name, String des) {
                        // A successful upload refreshes meta, posts RefreshEvent, stores the new
                        // work id on the lesson, and commits the work record to the course.
                        refreshMeta();

                        EventBus.getDefault().post(new RefreshEvent());
                        lessonInfo.setWorkId(Long.parseLong(workId));

                        WorkCommitInfo workCommitInfo = new WorkCommitInfo(Long.parseLong(workId), lessonInfo.getTermId(),
                                lessonInfo.getCourseId(), lessonInfo.getLinkId(), lessonInfo.getStepId(), createData.bcm_url,
                                name, CreativeStoreUtils.getInstance().bcmVersion, "2.6.2",
                                createData.publishPreview);
                        commitWorkAfterUpload(workCommitInfo);
                    }

                    @Override
                    public void onError(String error) {
                        // "Canceled" and "Socket closed" skip the retry prompt. Other errors offer
                        // uploadError, which runs publishWork again with the same uuid.
                        if (!error.equals("Canceled") && !error.equals("Socket closed")) {
                            uploadError(uuid);
                        }
                        if (UtilKt.isDestroy(getContext())) { return; }
                        dialog.dismiss();
                    }

                    @Override
                    public void onIlleagal() {
                        uploadError(uuid);
                        if (UtilKt.isDestroy(getContext())) { return; }
                        dialog.dismiss();
                    }

                    @Override
                    public void needUpdate(String url) {

                    }
                });
            }
        });
    }

    /**
     * Saves, then uploads on a pool thread after a 500 ms pause. On success it opens nextStep as a
     * VIEW intent and finishes; with no nextStep it only hides the saving popup.
     */
    private void activityUpload() {
        saveWork(true, new SaveBcmCallBack() {
            @Override
            public void onSuccess(String workUuid) {
                final CreateData createData = BcmHelperV2.getBcmByUuid(getContext(), workUuid);
                ThreadPoolUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        BcmHelperV2.uploadBcm(createData, new UploadCallBack() {
                            @Override
                            public void onSuccess(String workId, String name, String des) {
                                ThreadUtils.runOnUiThread(() -> hideSavintPop());
                                if (nextStep != null && !nextStep.isEmpty()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nextStep));
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                ThreadUtils.runOnUiThread(() -> hideSavintPop());
                                if (!error.equals("Canceled") && !error.equals("Socket closed")) {
                                    uploadError(workUuid);
                                }
                                if (UtilKt.isDestroy(getContext())) { return; }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onIlleagal() {
                                ThreadUtils.runOnUiThread(() -> hideSavintPop());
                                uploadError(workUuid);
                                if (UtilKt.isDestroy(getContext())) { return; }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void needUpdate(String url) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String error) {
                hideSavintPop();
                UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
                CMLog.INSTANCE.createCustomLog()
                        .addIndex("error", error)
                        .commitLogAndException("老课提交作品", "保存作品失败2");
            }

        });
    }
    /**
     * Uploads on a pool thread, with resetWorkUrl set only for SUBMIT_WORK_TYPE. On success it
     * copies the returned name and work id into createData before requesting the share token.
     */
    private void publishWorkForMc(final String uuid, CreateData createData, final PublishWorkEnum type) {
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case SUBMIT_WORK_TYPE:
                        if (null != createData) {
                            createData.resetWorkUrl = true;
                        }
                        break;

                    default:
                        if (null != createData) {
                            createData.resetWorkUrl = false;
                        }
                        break;
                }
                BcmHelperV2.uploadBcm(createData, new UploadCallBack() {
                    @Override
                    public void onSuccess(String workId, String name, String des) {
                        refreshMeta();

                        EventBus.getDefault().post(new RefreshEvent());
                        createData.worksName = name;
                        createData.work_id = workId;
                        doObtainMcToken(createData, type);
                    }

                    @Override
                    public void onError(String error) {
                        // Feedback is still shown after a failed upload, so the user can report
                        // the problem with whatever token is already held.
                        if (type == PublishWorkEnum.SUBMIT_FEEDBACK) {
                            hideSavintPop();
                            showFeedBack();
                        } else if (!error.equals("Canceled") && !error.equals("Socket closed")) {
                            uploadError(uuid);
                        }
                    }

                    @Override
                    public void onIlleagal() {
                        if (type == PublishWorkEnum.SUBMIT_FEEDBACK) {
                            hideSavintPop();
                            showFeedBack();
                        } else {
                            uploadError(uuid);
                        }
                    }

                    @Override
                    public void needUpdate(String url) {

                    }
                });
            }
        });
    }

    /**
     * Retrying from this dialog commits the same work info again without uploading a second time.
     * Nothing is shown once the context is gone.
     */
    private void commitError(final WorkCommitInfo workCommitInfo) {
        if (getContext() == null) { return; }
        final CreateCustomDialogPopTwo commitErrorPop = new CreateCustomDialogPopTwo(getContext());
        commitErrorPop.contentStr("网络不太给力哦，\n是否继续提交作品?").rightBtnStr("提交").setRightClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                commitErrorPop.dismiss();
                commitWorkAfterUpload(workCommitInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        new XPopup.Builder(getContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false).hasNavigationBar(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(commitErrorPop).show();
    }

    /**
     * Retrying from this dialog runs publishWork again, which reloads the work by uuid and uploads
     * it in full.
     */
    private void uploadError(final String uuid) {
        if (getContext() == null) { return; }
        final CreateCustomDialogPopTwo commitErrorPop = new CreateCustomDialogPopTwo(getContext());
        commitErrorPop.contentStr("网络不太给力哦，\n是否继续提交作品?").rightBtnStr("提交").setRightClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                commitErrorPop.dismiss();
                publishWork(uuid);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        new XPopup.Builder(getContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false).hasNavigationBar(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(commitErrorPop).show();
    }

    private void commitWorkAfterUpload(final WorkCommitInfo workCommitInfo) {
        // Set before the request so that a later checkState looks up the server work state, even
        // if this commit fails.
        isHandleCommitWork = true;
        commonService.commitWork(workCommitInfo)
                .compose(ThreadScheduler.compose())
                .retry(4)
                .subscribe(new CommonSubcriber<CommitWorkResult>() {
                    @Override
                    protected void onSuccess(final CommitWorkResult result) {
                        UploadSensor.INSTANCE.submitWorkSuccess();
                        if (UtilKt.isDestroy(getContext())) { return; }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Course detail screens are told to update only for non-challenge lessons.
                        if (!(lessonInfo == null || lessonInfo.isChallenge())) {
                            EventBus.getDefault()
                                    .post(new UpdateCourseDetailEV(workCommitInfo.getTermId(), workCommitInfo.getCourseId()));
                        }
                        commitSuccess(result, workCommitInfo.getTermId(),
                                workCommitInfo.getCourseId(), workCommitInfo.getWorkPreview(), workCommitInfo.getWorkUrl());
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        UploadSensor.INSTANCE.submitWorkWhenPushWorkIdFailed(msg);
                        CMLog.INSTANCE.createCustomLog()
                                .addIndex("workCommitInfo", GsonUtil.parseGson(workCommitInfo))
                                .addIndex("code", code)
                                .addIndex("error", msg)
                                .commitLogAndException("重新提交作业", "失败");
                        if (UtilKt.isDestroy(getContext())) { return; }
                        hideSavintPop();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        commitError(workCommitInfo);
                    }

                    @Override
                    protected void onNetError(String code, String msg) {
                        UploadSensor.INSTANCE.submitWorkWhenPushWorkIdFailed(msg);
                        CMLog.INSTANCE.createCustomLog()
                                .addIndex("workCommitInfo", GsonUtil.parseGson(workCommitInfo))
                                .addIndex("code", code)
                                .addIndex("error", msg)
                                .commitLogAndException("重新提交作业", "失败");
                        if (UtilKt.isDestroy(getContext())) { return; }
                        hideSavintPop();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        commitError(workCommitInfo);
                    }
                });
    }


    private void commitSuccess(CommitWorkResult result, long termId, long courseId,
                               String worksCoverUrl, String worksBcmUrl) {
        // A local state of 3 becomes 0 after a successful commit, so later quit flows take the
        // submitted path. The success popup is then shown without a navigation bar.
        if (lessonInfo.getWorkState() == 3) {
            lessonInfo.setWorkState(0);
        }

        submitSuccessPopup.show();
        if (submitSuccessPopup.dialog != null) {
            submitSuccessPopup.dialog.hideNavigationBar();
        }
        EventBus.getDefault().post(new WorkUplodSuccessEV(lessonInfo,
                result.getPlayerUrl(), worksCoverUrl, worksBcmUrl));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeToRole(GoBcmEV goBcmEV) {
        // Switches the editor to status 0 on the main thread.
        changeStatus(0);
    }

    @Subscribe
    public void onEventArrived(UploadPorgressEvent event) {
        // Sets the progress dialog's max to the total file count and its progress to the files
        // uploaded so far.
        if (null == event) { return; }
        if (dialog != null) {
            dialog.setMax(event.uploadCount);
            dialog.setProgress(event.uploadSuccessCount);
        }
    }

    @Subscribe
    public void onEventArrive(ReloadFilePunchEvent event) {
        // A reload event with at least one file url closes this screen.
        if (event != null && !event.getFileUrls().isEmpty()) {
            finish();
        }
    }

    @Subscribe
    public void onEventArrive(HomeEV homeEV) {
        // Going to the background stops a running recording and deletes its file; the manager
        // itself stays set.
        if (!homeEV.isForeground()) {
            MLog.d("NewBcmFragmentV2", "退到后台，停掉录屏....");
            if (screenRecordViewManager != null && screenRecordViewManager.isRecording()) {
                screenRecordViewManager.onDestroy();
                screenRecordViewManager.delFile();
            }
        }
    }

    @Override
    public void onStatusChangeFromRun() {}

    @Override
    public void onStatusChange(int preStatus, int currentStatus) {
        // A negative status reports a run event, labelled as a class work when lesson info exists.
        // The screen-record quit button is hidden exactly when the status is -1.
        mCurrentStatus = currentStatus;
        if (currentStatus < 0) {
            SensorsCustomReport.INSTANCE.workRun(String.valueOf(getWorksEvent() == null ? "" : getWorksEvent().getWorkId()),
                    lessonInfo == null ? "自由创作" : "课堂作品",
                    "Nemo", getWorksEvent() == null ? "" : getWorksEvent().name);
        }
        if (screenRecordViewManager != null) {
            screenRecordViewManager.updateScreenRecordQuitVisibility(currentStatus != -1);
        }
    }

    @Override
    public boolean showUploadButton() {
        return false;
    }

    @Override
    public void cloudClickLogin() {
    }

    @Override
    public View getLeftTopView(int mWidth, int mHeight) {
        return null;
    }

    @Override
    public boolean needGuideView() {
        return false;
    }

    @Override
    public void onRecievePluginSyncMsg(PluginJsBridgeBaseBean pluginJsBridgeBaseBean) {

    }

    @Override
    public void onRecievePluginAsyncMsg(PluginJsBridgeBaseBean pluginJsBridgeBaseBean,
                                        PluginMsgResultListener callback) {

    }

    /**
     * Saves and then uploads for sharing or feedback. A failed save is only reported, and no popup
     * appears.
     */
    private void saveWorksAndShareMCode(final PublishWorkEnum type) {
        saveWork(true, new SaveBcmCallBack() {
            @Override
            public void onSuccess(String workUid) {
                MLog.d("NewBcmFragmentV2", "workUid = " + workUid);
                obtainCreateData(workUid, type);
            }

            @Override
            public void onFail(String error) {
                UploadSensor.INSTANCE.submitWorkWhenSaveFailed(error);
            }
        });
    }

    private void obtainCreateData(final String workUid, final PublishWorkEnum type) {
        CreateData createData = BcmHelperV2.getBcmByUuid(getContext(), workUid);
        publishWorkForMc(workUid, createData, type);
    }

    @Override
    public void afterDoGuideAction(String guideAction) {
    }

    /**
     * The cover falls back from publishPreview to the lesson preview and then to a fixed default
     * address. The title falls back from the work name to the lesson work name and then to a fixed
     * default. The token request runs on a pool thread.
     */
    private void doObtainMcToken(CreateData createData, final PublishWorkEnum type) {
        String iPreviewUrl = "";
        final String cover_url;
        if (TextUtils.isEmpty(createData.publishPreview)) {
            if (lessonInfo == null || TextUtils.isEmpty(lessonInfo.getWorkPreview())) {
                cover_url = "https://static.example/nemo/ryNZDzhiE.cover";
            } else {
                cover_url = lessonInfo.getWorkPreview();
            }
            iPreviewUrl = cover_url;
        } else {
            cover_url = createData.publishPreview;
            iPreviewUrl = createData.publishPreview;
        }
        String shareTitle = createData.worksName;
        if (TextUtils.isEmpty(shareTitle)) {
            if (lessonInfo == null || TextUtils.isEmpty(lessonInfo.getWorkName())) {
                shareTitle = "新的作品";
            } else {
                shareTitle = lessonInfo.getWorkName();
            }
        }
        GetMiaoCodeRequest getMiaoCodeRequest = new GetMiaoCodeRequest();
        getMiaoCodeRequest.setBcm_version(CreativeStoreUtils.getInstance().bcmVersion);
        getMiaoCodeRequest.setApp_version("2.6.2");
        getMiaoCodeRequest.setName(shareTitle);
        getMiaoCodeRequest.setOs("android");
        getMiaoCodeRequest.setWork_id(createData.work_id);
        getMiaoCodeRequest.setEquipment(Build.BRAND);
        getMiaoCodeRequest.setWork_url(createData.bcm_url);
        getMiaoCodeRequest.setPreview(iPreviewUrl);
        ThreadPoolUtil.post(() -> discoveryNetUtils.shareMiaoCode(getMiaoCodeRequest, new LocalNetCallBackV2<GetMiaoCodeResponse>() {
            @Override
            public void onSuc(GetMiaoCodeResponse response) {
                hideSavintPop();
                MLog.d("NewBcmFragmentV2", "获取喵口令成功，response = " + response);
                // A null response only hides the saving popup. SUBMIT_WORK_TYPE stores the token
                // without opening anything.
                if (null != response) {
                    curMcToken = response.getToken();
                    switch (type) {
                        case SHARE_MIAOCODE_CARD_TYPE:
                            sharePopup.show();
                            if (sharePopup.dialog != null) {
                                sharePopup.dialog.hideNavigationBar();
                            }
                            break;
                        case SUBMIT_FEEDBACK:
                            showFeedBack();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onErr(String code, String msg) {
                hideSavintPop();
                if (type == PublishWorkEnum.SUBMIT_FEEDBACK) {
                    showFeedBack();
                } else {
                    MLog.d("NewBcmFragmentV2", "获取喵口令失败");
                    RxToastKt.toastError(com.melberix.lunarb2c.R.string.bcm_share_mc_failure);
                }
            }

            @Override
            public void onNetError() {
                hideSavintPop();
                if (type == PublishWorkEnum.SUBMIT_FEEDBACK) {
                    showFeedBack();
                } else {
                    MLog.d("NewBcmFragmentV2", "获取喵口令网络异常");
                }
            }
        }));
    }

    /**
     * Target URI from the "next_page" argument; activityUpload opens it after a successful upload.
     */
    private String nextStep;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Makes the next onResume skip resuming the screen-record camera once.
        needResumeCamera = false;
    }

    private void showFeedBack() {
        // Without lesson info, the feedback dialog gets only the share token; otherwise it also
        // gets the course, link and step names and ids.
        FeedbackHelper.INSTANCE.showFeedbackDialog(getContext(), lessonInfo == null ? new FeedBackContenBean(null, null,
                        null, null, null, null, curMcToken) : new FeedBackContenBean(
                        lessonInfo.getCourseName(), String.valueOf(lessonInfo.getCourseId()), lessonInfo.getLinkName(), String.valueOf(lessonInfo.getLinkId()),
                        lessonInfo.getStepName(), lessonInfo.getStepId(), curMcToken),
                false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Tracing started here ends as a success in loadBcmDone or as a failure in onLoadBcmError.
        PerformanceTracker.INSTANCE.startTracing();
    }

    /**
     * Read from "open_mode", default 0. A value of 1 selects the activity quit view and its
     * save-and-finish flow.
     */
    private int openMode = 0;

    /**
     * Starts true; onRequestPermissionsResult sets it false and onResume sets it back to true.
     */
    private boolean needResumeCamera = true;
}
