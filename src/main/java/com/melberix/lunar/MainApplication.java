/*
 * Bootstraps every process of the app. onCreate records the process name, then sets up key-value
 * storage, logging, the WebView data directory and the ConfigVO. Most feature libraries are
 * initialised only in the main process, while networking, activity tracking, push, popups and
 * audio are set up in every process. Static fields hold the application, context, config and an
 * ordered list of live activities. Two lifecycle callbacks keep that list current, and helpers
 * such as currentActivity, getViewName and finishAllActivityExceptOne read it. Later setup reads
 * configVO and progress, so both are assigned early, and the static helpers assume onCreate has
 * run.
 */
package com.melberix.lunar;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.melberix.android.account.util.PlatformConfig;
import cn.melberix.audiofocus.interfaces.ICuAudioFocusReportLog;
import cn.melberix.audiofocus.manager.CuAudioFocusManager;
import cn.melberix.audiofocus.policy.CuAudioDefaultGlobalStrategy;
import cn.melberix.core.CuKV;
import cn.melberix.core.DataStoreFactory;
import cn.melberix.cuupload.CuUploadConfig;
import cn.melberix.cv.popup.CvPopup;
import cn.melberix.mediaplayer.HttpProxyCacheUtil;
import cn.melberix.ui.web.MelberixWebConfig;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melberix.callscreen.net.PhoneInterceptRetrofitManager;
import com.melberix.cmappupdate.CMAppUpdate;
import com.melberix.cmappupdate.config.AppUpdateConfig;
import com.melberix.cmlog.CMLog;
import com.melberix.cmlog.utils.ParamMap;
import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.NewBcmFragment;
import com.melberix.grow.push.PushManager;
import com.melberix.grow.push.jpush.common.PushLocalReceiver;
import com.melberix.healthmanager.HealthManager;
import com.melberix.healthmanager.config.HMConfig;
import com.melberix.interact_video.utils.ImageLoaderConfig;
import com.melberix.lunar.activity.ViewCallBack;
import com.melberix.lunar.bean.ConfigVO;
import com.melberix.lunar.componentbase.log.MLog;
import com.melberix.lunar.coursemodule.utils.CMToolsHelper;
import com.melberix.lunar.data.LocalPreferences;
import com.melberix.lunar.event.HomeEV;
import com.melberix.lunar.fragment.NewCourseManager;
import com.melberix.lunar.hook.ServiceManagerWraper;
import com.melberix.lunar.relaunch.AppRelaunchStatusManager;
import com.melberix.lunar.retro2.interceptor.CookieInterceptor;
import com.melberix.lunar.retro2.interceptor.HostInterceptor;
import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.sdk.update.LocalUpdatePageUiHandlerHelper;
import com.melberix.lunar.util.ActivityUtils;
import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunar.util.BoxToolUtils;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.CompatUtilKt;
import com.melberix.lunar.util.GlideUtils;
import com.melberix.lunar.util.ImageHelper;
import com.melberix.lunar.util.MiaoCodeHelper;
import com.melberix.lunar.util.NemoEventProcessKt;
import com.melberix.lunar.util.PadUtil;
import com.melberix.lunar.util.ProcessUtil;
import com.melberix.lunar.util.RequestPermissionHelper;
import com.melberix.lunar.util.RobotHelper;
import com.melberix.lunar.util.RomUtil;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.SystemUtil;
import com.melberix.lunar.util.cmkit.MelberixKitFactory;
import com.melberix.lunar.util.exo.ExoFfmpegMediaPlayerFactory;
import com.melberix.lunar.util.perform.DevicePerformanceClassifier;
import com.melberix.lunar.webview.GeneralWebPage;
import com.melberix.lunar.webview.PreWebService;
import com.melberix.lunarb2c.R;
import com.melberix.lunarb2c.activity.FirstActivity;
import com.melberix.mediaplayer.player.VideoViewConfig;
import com.melberix.mediaplayer.player.VideoViewManager;
import com.melberix.retry.interceptor.NetRetryInterceptor;
import com.melberix.sensors.SensorsHelper;
import com.melberix.share.ShareCallBack;
import com.melberix.share.ShareManager;
import com.melberix.utils.util.CuActivityUtils;
import com.melberix.utils.util.CuBitmapUtils;
import com.prinetia.xzz.http.NewCmLogInterceptor;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.utils.CrashUtil;
import com.prinetia.xzz.utils.SPUtil;
import com.prinetia.xzz.utils.ThreadPoolUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.util.IInnerImageSetter;
import com.umeng.commonsdk.UMConfigure;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.yl.lib.sentry.hook.PrivacySentry;
import com.yl.lib.sentry.hook.PrivacySentryBuilder;
import com.zlw.main.recorderlib.utils.Logger;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MainApplication extends Application {
    /**
     * Set in onCreate from getApplicationContext(); null until then, so static helpers such as
     * isMainProcess and onArrive's intent must not run earlier.
     */
    public static Context context;
    public static MainApplication sApplication;
    /**
     * Activities in creation order: added in onActivityCreated and removed in onActivityDestroyed,
     * so the last element is the most recently created activity still alive, not necessarily the
     * one in front.
     */
    public static List<Activity> mActivities = Collections.synchronizedList(new LinkedList<Activity>());

    /**
     * 记录Chrome内核的版本号,初始值为9999
     */
    public static int chromeVersion = 9999;
    /**
     * Always the same object as this and sApplication once onCreate has run; kept as a separate
     * field that the init methods pass to libraries.
     */
    public Application mApplication;
    public static ConfigVO configVO;
    public Uri outJumUri = null;
    public int activityCount;

    /**
     * Name of the current process, compared with the package name to tell the main process from
     * secondary ones such as WebView processes.
     */
    public static String progress;

    /**
     * Static launcher slot; nothing in this class assigns it.
     */
    public static ActivityResultLauncher<Unit> phoneIntercept;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the package-manager hook is in place before any initialisation
        // code below queries it.
        ServiceManagerWraper.PMSHook(base);
    }

    public static boolean isMainProcess(){
        // TextUtils.equals is null-safe, so a null progress gives false. context must already be
        // set, otherwise getPackageName throws.
        return TextUtils.equals(progress,context.getPackageName());
    }
    /**
     * The main process reads the id from MelbeRixHelper and other processes from GeneralWebPage.
     * Any exception is reported as user id 0.
     */
    public static long getAppUserId(){
        try{
            if(isMainProcess()){
                return MelbeRixHelper.INSTANCE.getUserId();
            }else{
                return GeneralWebPage.Companion.getBaseUserId();
            }
        }catch (Exception e){
            return 0;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        mApplication = this;
        context = getApplicationContext();
        // Must come before handleWebviewDir and every isMainProcess check, which all read
        // progress.
        progress = ProcessUtil.getCurrentProcessName(context);
        initKvTool();
        initLogLibrary();
        // Placed before any WebView use in this process, because Android only accepts
        // WebView.setDataDirectorySuffix before the first WebView is created in a process.
        handleWebviewDir(context);
        CookieSyncManager.createInstance(mApplication);
        // Despite its name, isNewVersion just returns the ConfigVO, whose API host and environment
        // feed the platform config here and the HTTP clients later.
        configVO = isNewVersion();
        initPrivateHook();
        PlatformConfig.setContext(context);
        PlatformConfig.setBaseUrl(configVO.getApi().getHost());
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", SystemUtil.getChannel());
        // Everything inside this block runs only in the main process. Secondary processes skip
        // health management, analytics, sharing and the video player factory.
        if (isMainProcess()) {
            initHealthManager();
            DevicePerformanceClassifier classifier = DevicePerformanceClassifier.INSTANCE;
            classifier.init(this);
            initTanGram();
            initNemoCenter();
            // 机器人包初始化
            RobotHelper.INSTANCE.init();
            BoxToolUtils.init(this);
            com.melberix.lunar.zhongcao.ZcInitKt.initZhongCaoModule(this);
            initThirdParty();
            handleInteractVideoInit();
            initCrashUtil(true);
            ImageHelper.init(sApplication);

            // Analytics is initialised only when this check returns false, and device specs from
            // the classifier are attached as extra properties.
            if (!LocalPreferences.INSTANCE.needShowAgreementDialog(80, 81, 82)) {
                CmHelper.INSTANCE.init(sApplication);
                Map<String, Object> maps = new HashMap<>();
                maps.put("is_pad", PadUtil.isPad(this));
                DevicePerformanceClassifier.ClassifyResult result = classifier.classify();
                maps.put("cpu_cores", result.getSpecs().getCpuCores());
                maps.put("ram_gb", result.getSpecs().getRamGb());
                maps.put("gpu_performance_level", result.getSpecs().getGpuVersion());
                maps.put("cpu_max_freq_mhz", result.getSpecs().getCpuMaxFreqMhz());
                maps.put("is_64_bit", result.getSpecs().is64Bit());
                maps.put("device_score", result.getTotalScore());
                SensorsHelper.init(sApplication, false, SystemUtil.getChannel(), "探月校园版App", maps);
            }

            // Registers share credentials and the launcher icon; the callback lets the share
            // library obtain images through Glide.
            ShareManager.INSTANCE.init(sApplication, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MINI_PROGRAM_ID", "YOUR_QQ_APP_ID", R.mipmap.ic_b2c_launcher, new ShareCallBack() {
                @Override
                public void loadBitemap(@NonNull String url, @NonNull Function1<? super Bitmap, Unit> callback) {
                    // Loads the URL as a center-cropped bitmap with preload(), so no view is
                    // involved and the image reaches the share library only through the listener
                    // below.
                    Glide
                            .with(context)
                            .asBitmap()
                            .centerCrop()
                            .load(url)
                            .addListener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // On failure only a toast is shown and callback is never
                                    // invoked. Returning false lets Glide carry on with its normal
                                    // failure handling.
                                    RxToastKt.toastError(R.string.share_failed);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Downsamples the loaded bitmap toward a 720x1280 bound before
                                    // passing it on, keeping large images small enough for
                                    // sharing.
                                    Bitmap bitmap = CuBitmapUtils.compressBySampleSize(resource, 720, 1280);
                                    callback.invoke(bitmap);
                                    return false;
                                }
                            })
                            .preload();
                }

                @Override
                public void getPermission(@NonNull Context context, @NonNull String[] permission, @NonNull Function1<? super Boolean, Unit> callback) {
                }
            });

            // Sets the video player factory globally so every player built by the media library
            // uses the Exo/Ffmpeg player.
            VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                    .setPlayerFactory(ExoFfmpegMediaPlayerFactory.Companion.create())
                    .build());
        }
        // Runs in every process, after configVO is set, because the clients take their host and
        // environment from it.
        initOkhttp();
        if (isMainProcess() && MelbeRixHelper.INSTANCE.isLogin()) {
            // Gray-release info is fetched only for a logged-in user in the main process.
            NewCourseManager.fetchStartGrayInfo();
        }
        // This callback maintains mActivities and the started-activity count. The one registered
        // on the next line reports foreground and background changes.
        registerActivityListener();
        registerActivityLifecycleCallbacks();
        Utils.init(mApplication);
        register();
        // The value 2 is passed through as-is to the creative-center fragment as its global mode.
        NewBcmFragment.Companion.setGlobalOpenBcmMode(2);
        MelberixKitFactory.INSTANCE.getMelberixKit().init(this);
        // 音频库日志上报
        initCuAudio();
        // 设置弹窗遮罩层背景色
        CvPopup.INSTANCE.setShadowBgColor(ContextCompat.getColor(this,R.color.color_bf0000000));
        // 初始化音频焦点管理器
        initCuAudioFocus();
    }

    public final void initKvTool(){
        CuKV.Companion.init(new DataStoreFactory(),this);
    }

    public final void initPrivateHook(){
        // Privacy hook setup: results go under the name "buyer_privacy", with visitor mode, debug
        // syncing and file output all turned off.
        PrivacySentryBuilder builder = new PrivacySentryBuilder()
                .configResultFileName("buyer_privacy")
                .configVisitorModel(false)
                .syncDebug(false)
                .enableFileResult(false);
        PrivacySentry.Privacy.INSTANCE.init(MainApplication.this, builder);
    }

    public final void initCrashUtil(boolean needCaught) {
        CrashUtil.get().init(MainApplication.get(), new CrashUtil.ExceptionCallBack() {
            @Override
            public void onException() {
                CmHelper.INSTANCE.sendQuitEvent(MainApplication.get(), MainApplication.getViewName(), "2");
            }
        }, needCaught);
    }

    public final void register() {
        // Push events arrive through a local broadcast receiver registered on the application, so
        // they are handled even without a visible activity.
        PushManager.INSTANCE.registerBroadcast(this, new PushLocalReceiver() {
            @Override
            public void onRegister(Intent intent, String registrationId) {
                try {
                    // The registration id is parsed as JSON. If it is not valid JSON, the
                    // JSONException is caught and printed, and nothing is tracked.
                    SensorsDataAPI.sharedInstance().track("AppReceivedNotification", new JSONObject(registrationId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceived(Intent intent, String id) {
                Log.e("MainApplication", "jgID : " + id);
                // Stores the push id on the analytics user profile under the key "jgId".
                SensorsDataAPI.sharedInstance().profilePushId("jgId", id);
            }

            @Override
            public void onArrive(Intent intent, String json) {
                // Opens FirstActivity with action "push" and the raw payload under "extra".
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-Activity
                // context.
                Intent mainIntent = new Intent(context, FirstActivity.class);
                mainIntent.setAction("push");
                mainIntent.putExtra("extra", json);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CuActivityUtils.startActivity(mainIntent);
            }
        });
    }

    public final void initHealthManager() {
        boolean isRelease = configVO.isRelease();
        String healthConfig = "";
        // 非正式包可从本地配置读取健康管理参数(空格分隔的9个数字)
        if (!isRelease) {
            healthConfig = SPUtil.getInstance().getString("health_manager_config");
        }
        // Defaults: night mode from 21:00:00 to 06:00:00 is enabled, with study limit 1800 and max
        // background time 300.
        int hour = 21, minute = 0, second = 0, endHour = 6, endMinute = 0, endSecond = 0, enable = 1, learnTime = 1800, maxInBackgroundTime = 300;
        if (!TextUtils.isEmpty(healthConfig)) {
            // Splits on single spaces, so exactly nine tokens are required. For example, "22 30 0
            // 7 0 0 1 3600 600" gives night mode 22:30:00 to 07:00:00, enabled, study limit 3600
            // and background limit 600. Eight tokens, or a double space that produces an extra
            // empty token, leaves every default in place.
            String[] arr = healthConfig.split(" ");
            if (arr.length == 9) {
                try {
                    hour = Integer.parseInt(arr[0]);
                    minute = Integer.parseInt(arr[1]);
                    second = Integer.parseInt(arr[2]);
                    endHour = Integer.parseInt(arr[3]);
                    endMinute = Integer.parseInt(arr[4]);
                    endSecond = Integer.parseInt(arr[5]);
                    enable = Integer.parseInt(arr[6]);
                    learnTime = Integer.parseInt(arr[7]);
                    maxInBackgroundTime = Integer.parseInt(arr[8]);
                } catch (Exception e) {
                    // 解析失败时保留已解析的值,其余使用默认值
                }
            }
        }
        HMConfig config = HMConfig.Companion.createConfig()
                .isDebug(false)
                .setMaxInBackgroundTime(maxInBackgroundTime)
                .setAppSplashActivity(FirstActivity.class)
                .setNightModeInfo(hour, minute, second, endHour, endMinute, endSecond, enable == 1)
                .setStudyTimeLimit(learnTime)
                .setLayoutCover(R.layout.activity_health_manager_cover)
                .setLayoutDialog(R.layout.activity_health_manager_dialog);
        HealthManager.INSTANCE.init(sApplication, config);
    }

    public final void initNemoCenter() {
        // The creative center gets the environment, the name "lunar" and the pad flag. Its
        // permission requests are served against the activity returned by currentActivity().
        CreativeCenterUtils.getInstance().init(mApplication, configVO.getEnv(), "lunar", SystemUtil.isPad(MainApplication.get()), new CreativeCenterUtils.PermissionNoticeCallBack() {
            @Override
            public void onRequestPermission(@Nullable String type, @NonNull Context context, CreativeCenterUtils.PermissonNoticeResultHandler handler) {
                Activity activity = currentActivity();
                if (activity != null) {
                    if ("CREATE_TYPE_RUN_AUDIO_WORK".equals(type) || "CREATE_TYPE_RECORD_MUSIC".equals(type)) {
                        // Audio run and recording types ask for RECORD_AUDIO. The lambda returns
                        // null because the Kotlin callback type returns Unit.
                        RequestPermissionHelper.INSTANCE.checkPermission(activity, "需要录音权限", "运行语音作品需要录音权限", new String[]{Manifest.permission.RECORD_AUDIO}, true, true, isSucceed -> {
                            handler.onResult(isSucceed);
                            return null;
                        });
                    } else if ("CREATE_TYPE_OPEN_XIANGCE".equals(type) || "CREATE_TYPE_OPEN_LOCAL_MUSICE".equals(type)) {
                        RequestPermissionHelper.INSTANCE.checkPermission(activity, "需要读写文件权限", "访问相册需要读写文件的权限",
                                CompatUtilKt.buildImagePermissions(), true, true, isSucceed -> {
                                    handler.onResult(isSucceed);
                                    return null;
                                });
                    } else {
                        handler.onResult(false);
                    }
                } else {
                    handler.onResult(false);
                }
            }
        }).setEventLogCallBack(new CreativeCenterUtils.EventLogCallBack() {
            @Override
            public void onEvent(String module, String eventId, Map<String, String> map) {
                // Creative-center events are forwarded to the app's event processor; duration and
                // error callbacks are accepted but do nothing.
                NemoEventProcessKt.handNemoEvent(mApplication, eventId, map);
            }

            @Override
            public void onCreateDuration(String s, long l) {
            }
        }).setErrorLogCallBack(new CreativeCenterUtils.ErrorLogCallBack() {
            @Override
            public void onError(String tag, String errorMsg) {

            }

            @Override
            public void onError(String tag, Exception e) {

            }
        });
        // Set after init. getAppUserId yields 0 if the id lookup throws, so the center may receive
        // "0".
        CreativeCenterUtils.getInstance().setUserId(String.valueOf(getAppUserId()));
    }

    public final void handleInteractVideoInit() {
        // Initialises the media proxy cache, then gives the interactive video module a Glide-based
        // loader.
        HttpProxyCacheUtil.getInstance().init(mApplication,false);
        ImageLoaderConfig.get().bindImageLoader(mApplication, new ImageLoaderConfig.ImageLoaderListener() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                // Empty or null URLs are ignored instead of being passed to Glide.
                if (!TextUtils.isEmpty(url)) {
                    GlideUtils.load(url, imageView);
                }
            }

            @Override
            public void imagePreLoad(List<String> urlList) {
                if (urlList != null && urlList.size() > 0) {
                    for (String url : urlList) {
                        GlideUtils.preLoadImage(mApplication, url);
                    }
                }
            }

        });
    }

    public final void initThirdParty() {
        // These run on a pool thread, so emoji, ROM detection and the image loader may not be
        // ready yet when onCreate returns.
        ThreadPoolUtil.post(() -> {
            initEmoji();
            RomUtil.initRom();
            initImageLoader();
        });

    }

    public final void initImageLoader() {
    }

    public final ConfigVO isNewVersion() {
        return BcmHelperV2.getConfigVO(mApplication);
    }

    public final void initOkhttp() {
        // Each client gets its own new interceptor instances built from configVO's environment.
        // Only this main client also gets NewCmLogInterceptor.
        RetrofitManager.init(mApplication, AppConstants.IS_RELEASE, configVO.getApi().getHost(),
                new CookieInterceptor(configVO.getEnv()),new HostInterceptor(configVO.getEnv()),
                new NetRetryInterceptor(),new NewCmLogInterceptor());
        // Second client with the same host and interceptors, but without the log interceptor.
        PhoneInterceptRetrofitManager.init(mApplication, AppConstants.IS_RELEASE, configVO.getApi().getHost(),
                new CookieInterceptor(configVO.getEnv()),new HostInterceptor(configVO.getEnv()),
                new NetRetryInterceptor());
        // 上传库(AI对话练习、视频打卡)的地址，同课堂聊天和Python工具给它的
        new CuUploadConfig.Builder().setBaseUrl("https://open-service.example").setProjectName("community_tanyue_app_api")
                .setInterceptors(Arrays.asList(new CookieInterceptor(configVO.getEnv()), new HostInterceptor(configVO.getEnv()), new NetRetryInterceptor()))
                .build();
        // Installed last here, and in every process, so any RxJava error that cannot be delivered
        // goes to the handler below.
        setRxJavaErrorHandler();
    }

    /**
     * 处理RxJava的错误信息
     */
    public final void setRxJavaErrorHandler() {
        // The global handler replaces RxJava's default handling of undeliverable errors. It logs
        // the message, cause and stack trace to CMLog and MLog.
        RxJavaPlugins.setErrorHandler((Throwable e) -> {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("error", e.getLocalizedMessage());
                CMLog.INSTANCE.createCustomLog()
                        .addIndex("message", e.getMessage())
                        .addIndex("error", e.getCause() == null ? "" : e.getCause().getLocalizedMessage())
                        .addIndex("stack_trace", Log.getStackTraceString(e))
                        .commitLog("RxJavaErrorHandler");

                MLog.e("rxjavaError", e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });
    }

    /**
     * 启动更新
     */
    public static void initCMUpdate() {
        // Static and uses Utils.getApp(), so it must be called after Utils.init in onCreate. The
        // user id is read at call time, so calling before login records the id present then.
        CMAppUpdate.INSTANCE.init(Utils.getApp(), AppUpdateConfig.Companion.createConfig()
                .isDebug(false)
                .needPolicy(true)
                .setUpdateLayoutId(R.layout.cm_app_update_layout)
                .setUpdatePageUiHandlerHelper(new LocalUpdatePageUiHandlerHelper())
                .setUserId(MelbeRixHelper.INSTANCE.getUserId() + "")
                .setPid("YOUR_UPDATE_PID")
                .setNotificationIcon(R.mipmap.ic_lunar_launcher)
                .setChannel(SystemUtil.getChannel()));
    }

    public static Application get() {
        return sApplication;
    }

    public static ActivityLifecycleCallbacks registerActivityLifecycleCallbacks() {
        ActivityUtils.get().init(get());
        // The callback reports whole-app foreground/background changes rather than single
        // activities.
        com.melberix.lunar.util.ActivityLifecycleCallbacks callback = new com.melberix.lunar.util.ActivityLifecycleCallbacks(new com.melberix.lunar.util.ActivityLifecycleCallbacks.ProcessChangeCallBack() {
            @Override
            public void onChanged(boolean foreground) {
                MLog.w(MainApplication.class.getSimpleName(), "app process status = " + foreground);
                if (foreground) {
                    // Returning to foreground sends a start event and refreshes live-class status
                    // and offline course models.
                    CmHelper.INSTANCE.sendStartEvent(MainApplication.get());

                    //从后台返回前台，刷新直播、离线课程状态
                    LiveClassControl.getInstance().refreshLiveStatus();
                    CMToolsHelper.INSTANCE.refreshOfflineModelAllType();
                } else {
                    CmHelper.INSTANCE.sendQuitEvent(MainApplication.get(), MainApplication.getViewName(), "3");
                }
                // Posted for both directions, so subscribers receive a HomeEV carrying the new
                // foreground state.
                EventBus.getDefault().post(new HomeEV(foreground));
            }

            @Override
            public void showPop(@NotNull Activity activity, int showCount, @NotNull String secretkey) {
                MiaoCodeHelper.getInstance().showMiaoCode(activity, showCount, secretkey);
            }

            @Override
            public void afterResumed() {

            }
        });
        get().registerActivityLifecycleCallbacks(callback);
        // onCreate ignores the returned callback. It is returned so callers can keep a reference.
        return callback;
    }

    public static String getTokenKey() {
        // Maps the environment to the cookie token prefix. For example, "test01" gives
        // "test-authorization=", and any unlisted value, including null, falls through to
        // "dev-authorization=". configVO itself must be non-null.
        if (TextUtils.equals(configVO.getEnv(), "release")) {
            return "authorization=";
        } else if (TextUtils.equals(configVO.getEnv(), "staging")) {
            return "staging-authorization=";
        } else if (TextUtils.equals(configVO.getEnv(), "test") || TextUtils.equals(configVO.getEnv(), "test01")) {
            return "test-authorization=";
        }
        return "dev-authorization=";
    }

    /**
     * Holds a URI stored by callers for a later jump; it is null until setOutJumUri is called.
     */
    public Uri getOutJumUri() {
        return outJumUri;
    }

    public void setOutJumUri(Uri outJumUri) {
        this.outJumUri = outJumUri;
    }

    public final void initEmoji() {
        EmojiManager.install(new IosEmojiProvider());
    }

    public static String getViewName() {
        // Returns "" when no activity is tracked or the newest one does not implement
        // ViewCallBack. The crash and background quit events rely on this.
        Activity activity = currentActivity();
        if (activity == null) {
            return "";
        }
        if (!(activity instanceof ViewCallBack)) {
            return "";
        }
        return ((ViewCallBack) activity).viewName();
    }

    /**
     * Plain static storage that stays 0 until a caller sets it; nothing here measures the screen.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        MainApplication.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        MainApplication.screenHeight = screenHeight;
    }


    public final void registerActivityListener() {
        // Keeps mActivities and activityCount current for every activity in this process.
        mApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // activityCount counts started but not yet stopped activities. The first start (0
                // to 1) and last stop (1 to 0) mark whole-app foreground and background
                // transitions.
                activityCount++;
                if (activityCount == 1) {
                    fromBackToForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Checked on every resume, so while the app is marked as killed, any resumed
                // activity is replaced by FirstActivity.
                checkActivityIsRebuild(activity);
                // Defers the web service prestart until the main queue is idle, to keep it off the
                // resume path. Returning false removes the idle handler after one run.
                Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // By the time the queue goes idle the activity may already be destroyed,
                        // so it is checked first.
                        if (activity != null && !activity.isDestroyed()) {
                            PreWebService.preStartService(activity);
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0) {
                    fromForeToBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Activities created before this callback was registered were never added, hence
                // the contains check before removing.
                if (MainApplication.mActivities == null || MainApplication.mActivities.isEmpty()) {
                    return;
                }
                if (MainApplication.mActivities.contains(activity)) {
                    popActivity(activity);
                }
            }

            public void fromForeToBackground() {
            }

            public void fromBackToForeground() {
            }
        });
    }

    public final void checkActivityIsRebuild(Activity activity) {
        if (AppRelaunchStatusManager.getInstance().isAppKilled()) {
            // Starts FirstActivity from the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK, then finishes the current activity so it is not shown on
            // top.
            relaunch(activity);
        }
    }

    public final void relaunch(Activity activity) {
        Intent intent = new Intent(activity, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        activity.finish();
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public static void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Returns the last element of mActivities, or null when it is empty.
     */
    public static Activity currentActivity() {
        if (mActivities == null || mActivities.isEmpty()) {
            return null;
        }
        return mActivities.get(mActivities.size() - 1);
    }

    public static Activity findActivityByStackRecord(Class<?> aClass) {
        if (mActivities != null) {
            // Scans from newest to oldest, and isInstance also matches subclasses. For example,
            // with [A, B, A'], where A' is a subclass of A, asking for A returns A'.
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                if (aClass.isInstance(mActivities.get(i))) {
                    return mActivities.get(i);
                }
            }
        }
        return null;
    }

    public static void finishAllActivityExceptOne(Class<? extends Activity> activityClass) {
        if (mActivities == null) {
            return;
        }
        for (Activity a : mActivities) {
            // Compares exact classes, so subclasses of activityClass are finished too. Finished
            // activities stay in mActivities until onActivityDestroyed removes them.
            if (a.getClass() != activityClass) {
                a.finish();
            }
        }
    }

    public final void initLogLibrary() {
        // Logs go to "<filesDir>/logfile/" at DEBUG level. The path uses get(), so this must run
        // after sApplication is set.
        MLog.init(MainApplication.class.getSimpleName(), MainApplication.get().getFilesDir().getPath() + "/logfile/", Log.DEBUG, false);
    }

    public final void initTanGram() {
        TangramBuilder.init(context, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, @Nullable String url) {
                // Tangram image views are loaded through the same Glide helper as the rest of the
                // app.
                GlideUtils.load(url, view);
            }
        }, ImageView.class);
    }

    public static void handleWebviewDir(Context context) {
        // The user-agent suffix is set in every process and on every API level, before the API 28
        // check returns early.
        String deviceType = SystemUtil.isPad(context) ? "Mobile_Lunar_b2c_Pad" : "Mobile_Lunar_b2c";
        MelberixWebConfig.INSTANCE.setCustomUserAgentSuffix(deviceType + "/2.9.5;app/melberix;source=android;project=lunarb2c");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String processName = "";
            // Only secondary processes get a data directory suffix, because WebViews in different
            // processes cannot share one data directory. The suffix is the process name, or the
            // package name if progress is empty.
            if (!TextUtils.equals(context.getPackageName(), progress)) {//判断不等于默认进程名称
                processName = TextUtils.isEmpty(progress) ? context.getPackageName() : progress;
                WebView.setDataDirectorySuffix(processName);
                // The suffix for the lock path gets a leading underscore. For example, process
                // "pkg:web" gives ".../app_webview_pkg:web/webview_data.lock", and the main
                // process gives ".../app_webview/webview_data.lock".
                processName = "_" + processName;
            }
            tryLockOrRecreateFile(context, processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @TargetApi(Build.VERSION_CODES.P)
    public static void tryLockOrRecreateFile(Context context, String suffix){
        boolean needDelete = false;
        String lockFilePath = context.getDataDir().getAbsolutePath() + "/app_webview" + suffix + "/webview_data.lock";
        FileLock lock = null;
        File lockFile = new File(lockFilePath);
        // A missing lock file is left alone; only an existing one is tested and possibly
        // recreated.
        if(lockFile.exists()){
            try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw")) {
                FileChannel fc = raf.getChannel();
                // tryLock returns null when another process holds the lock. A lock acquired here
                // is released at once, since this is only a probe.
                lock = fc.tryLock(); // 尝试获取排他锁
                if(lock != null){
                    lock.close();
                } else {
                    // If the lock is held elsewhere, the file is deleted and needDelete records
                    // whether deletion worked. If lock or I/O fails with an exception, the catch
                    // block deletes it instead.
                    needDelete = lockFile.delete();
                }
            } catch (Exception e){
                e.printStackTrace();
                if (lockFile.exists()){
                    needDelete = lockFile.delete();
                }
            }
            // Recreates an empty lock file only if it was deleted above.
            createFile(lockFile, needDelete);
        }
    }

    public static void createFile(File lockFile, boolean needDelete) {
        try {
            if (needDelete) {
                // An existing file is kept. Errors while creating are printed and swallowed.
                if (!lockFile.exists()) {
                    lockFile.createNewFile();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void initCuAudio(){
        // Sends the recorder library's log output to CMLog under the "CuAudio" log name.
        Logger.sCustomLogger = new Logger.LoggerInterface() {
            @Override
            public void log(String tag, String message) {
                CMLog.INSTANCE.createCustomLog()
                        .addIndex("tag", tag)
                        .addIndex("message", message)
                        .commitLog("CuAudio");
            }
        };
    }

    /**
     * 初始化公共的焦点管理器
     */
    public final void initCuAudioFocus(){
        // Starts the shared audio focus manager with the default global strategy, then sets up its
        // log reporting.
        CuAudioFocusManager.Companion.initCore(getApplicationContext(),CuAudioDefaultGlobalStrategy.INSTANCE);
        CuAudioFocusManager.Companion.initLog(true,new ICuAudioFocusReportLog() {
            @Override
            public void report(@NonNull Map<String, String> map) {
                ParamMap paramMap = CMLog.INSTANCE.createCustomLog();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Entries with an empty or null key are skipped, and null values are logged as
                    // "" so every index has a string.
                    if (TextUtils.isEmpty(entry.getKey())) continue;
                    paramMap.addIndex(entry.getKey(),entry.getValue() == null ? "" : entry.getValue());
                }
                paramMap.commitLog("CuAudioFocus");
            }
        });
    }
}
