/*
 * A lazily created, process-wide singleton that sets up the creative center. init stores the
 * application and environment, derives the material folders under the app's files directory,
 * checks for or fetches the base materials, and hooks the theme download queue so finished
 * packages are unpacked into those folders and progress is posted on EventBus. It also starts the
 * store, MIDI, sketch and BLE components, routing their events and errors back through
 * sendEventLog and sendErrorLog. init must run before the base-material methods, because the path
 * fields stay null until then. Log callbacks are set separately, and events sent before they are
 * set are dropped.
 */
package com.dranorel.creativecenter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.config.SketchConfigManager;
import cn.melberix.android.sketch.utils.ReportUtils;

import com.melberix.midi.util.MidiConfigManager;
import com.melberix.midi.util.MidiStatisticsUtils;
import com.dranorel.creativecenter.event.BaseMaterialDownloadErrorEvent;
import com.dranorel.creativecenter.event.ThemeMaterialDownloadErrorEvent;
import com.dranorel.creativecenter.event.ThemeMaterialDownloadStartEvent;
import com.dranorel.creativecenter.http.CommonSubcriber;
import com.dranorel.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.melberix.creativecenter.service.ThemeMaterialApiService;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeNetworkHelper;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.down.BaseMaterialDownloadManager;
import com.dranorel.creativecenter.utils.down.DownloadQueueStatusListener;
import com.dranorel.creativecenter.utils.down.MaterialTask;
import com.dranorel.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.dranorel.creativestore.CreativeStoreUtils;
import com.dranorel.creativestore.bean.BaseMaterialInfo;
import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.dranorel.creativestore.utils.CreativeThemeMaterialUtils;
import com.dranorel.team.download.FileUtils;
import com.nemo.commonui.NemoUIConfigManager;
import com.polidea.rxandroidble2_melberix.LogOptions;
import com.polidea.rxandroidble2_melberix.RxBleClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RobotCreativeCenterUtils {
    private String ticket;
    private String userToken;
    /**
     * Both defaults are overwritten by the values passed to init.
     */
    public String env = "release";
    public String origin = "cmnemo";
    private String userId;
    private String currentWorkId;
    public String baseCloudMaterialPathChina = "https://static.example/nemo/22/";
    public String baseCloudMaterialPathInternational = "https://static-intl.example/nemo/22/";
    /**
     * Starts equal to the China path, and no method in this class reassigns it.
     */
    public String baseCloudMaterialPath = "https://static.example/nemo/22/";
    /**
     * The five path fields are null until init runs. basePath ends in "/", so the others are plain
     * concatenations.
     */
    public String basePath;
    public String baseImageMaterialPath;
    public String baseSoundMaterialPath;
    public String baseThemePath;
    public String baseBasePath;
    public RxBleClient rxBleClient;
    private Application applicationContext;

    private EventLogCallBack eventLogCallBack;
    private ErrorLogCallBack errorLogCallBack;
    public PermissionNoticeCallBack permissionNoticeCallBack;


    /**
     * The holder idiom creates the instance on the first getInstance call, and JVM class
     * initialisation guarantees it is built only once, even across threads.
     */
    private static class SingletonHoler {
        private static RobotCreativeCenterUtils instance = new RobotCreativeCenterUtils();
    }


    public static RobotCreativeCenterUtils getInstance() {
        return SingletonHoler.instance;
    }


    /**
     * 移动素材到指定库
     */
    private void moveThemeMaterial(MaterialTask task) {
        // Expects the unpacked layout destPath/uuid/. Files one directory down are moved flat into
        // the drawable folder by name, and top-level files go under theme/uuid/. For uuid "abc",
        // "img/a.png" goes to basePath+"res/drawable/a.png" and "config.json" to
        // basePath+"theme/abc/config.json". If a listed path is not a directory, listFiles returns
        // null and the loop throws. The catch then logs the error and posts an error event, and
        // addThemeFile is skipped.
        try {
            String fullPath = task.getUnZipInfo().getDestPath() + "/" + task.getUuid();
            File file = new File(fullPath);
            for (File file_ : file.listFiles()) {
                if (file_.isDirectory()) {
                    for (File f : file_.listFiles()) {
                        String materialTarget = baseImageMaterialPath + f.getName();
                        CreativeFileUtil.moveThemeMaterial(f.getAbsolutePath(), materialTarget);
                    }
                } else {
                    String themeTarget = baseThemePath + task.getUuid() + "/" + file_.getName();
                    CreativeFileUtil.moveThemeMaterial(file_.getAbsolutePath(), themeTarget);
                }
            }
            // Cleanup and registration run only after every move has succeeded; the downloaded
            // archive is removed as well as the unpacked folder.
            FileUtils.delete(fullPath);
            FileUtils.delete(task.getDownloadFile().getSavePath());//删除资源包
            CreativeThemeMaterialUtils.getInstance().addThemeFile(task.getUuid());
        } catch (Exception e) {
            sendErrorLog("moveThemeMaterial", e);
            EventBus.getDefault().post(new ThemeMaterialDownloadErrorEvent());
        }

    }

    //如果存在 就不去访问接口
    public static boolean checkBaseMaterialsFilesExists() {
        // If init has not run, baseBasePath is null and new File(null) throws
        // NullPointerException.
        File baseMaterialFile = new File(RobotCreativeCenterUtils.getInstance().baseBasePath);
        File[] baseMaterialFiles = baseMaterialFile.listFiles();
        // listFiles returns null for a missing path or a non-directory, and the null check guards
        // against that; otherwise at least four entries, files or folders, are required.
        return baseMaterialFile.exists() && (baseMaterialFiles != null && baseMaterialFiles.length >= 4);
    }

    public void getBaseMaterialInfo() {
        // When the files are already on disk, no request is made and the download manager's error
        // flag is cleared.
        if (checkBaseMaterialsFilesExists()) {
            BaseMaterialDownloadManager.getInstance().setError(false);
            return;
        }
        // Offline: the error flag is set and an error event is posted without attempting the
        // request.
        if (!CreativeNetworkHelper.isConnect(getInstance().getApplication())) {
            BaseMaterialDownloadManager.getInstance().setError(true);
            EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
            return;
        }
        (CreativeRetrofitManager.get().isInternational()
                ? CreativeRetrofitManager.get().create(ThemeMaterialApiService.class).getBaseMaterialInternation()
                : CreativeRetrofitManager.get().create(ThemeMaterialApiService.class).getBaseMaterial())
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<BaseMaterialInfo>() {
                    @Override
                    protected void onSuccess(BaseMaterialInfo baseMaterialInfo) {
                        // A null body neither starts a task nor sets the error flag, so listeners
                        // get no event in that case.
                        if (baseMaterialInfo != null)
                            BaseMaterialDownloadManager.getInstance().startTask(baseMaterialInfo);
                    }

                    @Override
                    protected void onFailure(String code, String errorMsg) {
                        // Server failures and network failures are handled the same way: set the
                        // error flag and post an error event.
                        BaseMaterialDownloadManager.getInstance().setError(true);
                        EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
                    }

                    @Override
                    protected void onNetError(String code, String errorMsg) {
                        BaseMaterialDownloadManager.getInstance().setError(true);
                        EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
                    }
                });

    }


    /**
     * The order inside matters: applicationContext and the paths must be set before
     * getBaseMaterialInfo, which reads both. Each call rebuilds the paths, the listeners and the
     * BLE client.
     */
    public RobotCreativeCenterUtils init(Application application, String env_, String origin_, boolean isNhp, PermissionNoticeCallBack callBack) {
        applicationContext = application;
        this.env = env_;
        this.origin = origin_;
        this.permissionNoticeCallBack = callBack;
        CreativeRetrofitManager.get().init();
        // For a files dir of "/data/app/files" this gives "/data/app/files/nemo_users_db/".
        basePath = application.getFilesDir() + "/nemo_users_db/";
        baseImageMaterialPath = basePath + "res/drawable/";
        baseSoundMaterialPath = basePath + "res/raw/";
        baseThemePath = basePath + "theme/";
        baseBasePath = basePath + "base/";
        // Screen type is measured once and handed to the store, config, MIDI and sketch
        // components, so they all agree.
        boolean isPad = CreativeScreenUtils.isPadBySystem(applicationContext);
        CreativeStoreUtils.getInstance().ispad = isPad;
        getBaseMaterialInfo();
        // Registered after the base-material check; each finished theme package is moved into
        // place by moveThemeMaterial.
        ThemeMaterialDownloadQueueManager.getInstance().setStatusListener(new DownloadQueueStatusListener() {
            @Override
            public void onStart(MaterialTask task) {
                EventBus.getDefault().post(new ThemeMaterialDownloadStartEvent());
            }

            @Override
            public void onSingleTaskCompleted(MaterialTask task) {
                // Any exception inside the move is logged and posts an error event.
                moveThemeMaterial(task);
            }

            @Override
            public void onNext(MaterialTask task) {
                // Posts the task object itself, so subscribers receive per-task progress rather
                // than a marker event.
                EventBus.getDefault().post(task);
            }

            @Override
            public void onError(MaterialTask task, Exception e) {
                EventBus.getDefault().post(new ThemeMaterialDownloadErrorEvent());
            }

            @Override
            public void onCompleted() {

            }
        });
        CreateConfigManager.getInstance().isPad = isPad;
        //midi 配置
        MidiConfigManager.INSTANCE.setPad(isPad);
        // Unlike sendEventLog, this puts work_id straight into the map it was given rather than
        // into a copy, and it calls the callback directly.
        MidiStatisticsUtils.INSTANCE.init((eventID, sessionName, params) -> {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("work_id", RobotCreativeCenterUtils.getInstance().getCurrentWorkId());
            if (eventLogCallBack != null) {
                eventLogCallBack.onEvent(eventID, sessionName, params);
            }
        });


        CreativeStoreUtils.getInstance().init(application, env_, origin_, isPad, new CreativeStoreUtils.EventLogCallBack() {
            @Override
            public void onEvent(String eventId, String sessionName, Map<String, String> params) {
                sendEventLog(eventId, sessionName, params);
            }
        }, new CreativeStoreUtils.ErrorLogCallBack() {
            @Override
            public void onError(String tag, Exception e) {
                sendErrorLog(tag, e);
            }

            @Override
            public void onError(String tag, String msg) {
                sendErrorLog(tag, msg);
            }
        });

        // The locale is set before the sketch component is initialised.
        SketchConfigManager.getInstance().setLocale(NemoUIConfigManager.INSTANCE.getLocale());
        MelberixSketch.instance().init(application, true, applicationContext.getFilesDir() + "/covercache/covercache.cover", isPad, new ReportUtils.ReportCallBack() {
            @Override
            public void onEvent(String eventId, String sessionName, Map<String, String> params) {
                sendEventLog(eventId, sessionName, params);
            }
        });
        //蓝牙sdk
        rxBleClient = RxBleClient.create(application);
        LogOptions options = new LogOptions.Builder()
                .setLogLevel(4)
                .setMacAddressLogSetting(2)
                .setUuidsLogSetting(2)
                .setShouldLogAttributeValues(true)
                .build();
        RxBleClient.updateLogOptions(options);
        // Returns the singleton so the log-callback and user setters can be chained after init.
        return this;

    }


    public RobotCreativeCenterUtils setErrorLogCallBack(ErrorLogCallBack callBack) {
        this.errorLogCallBack = callBack;
        return this;
    }

    public RobotCreativeCenterUtils setEventLogCallBack(EventLogCallBack callBack) {
        this.eventLogCallBack = callBack;
        return this;
    }


    public Application getApplication() {
        return applicationContext;
    }

    /**
     * work_id is put first and the caller's params after it, so a caller-supplied work_id wins.
     * With params {work_id:"7"} and no current work, the copy starts with "0" and ends with "7".
     * Nothing is built when no callback is set.
     */
    public void sendEventLog(String eventId, String sessionName, Map<String, String> params) {
        if (eventLogCallBack != null) {
            Map<String, String> paramsCopy = new HashMap<>();
            paramsCopy.put("work_id", getCurrentWorkId());
            if (params != null && params.size() > 0) {
                paramsCopy.putAll(params);
            }
            eventLogCallBack.onEvent(eventId, sessionName, paramsCopy);
        }
    }

    /**
     * Only sessions whose name contains the creation-page marker report a duration; eventId is not
     * used. A null sessionName throws NullPointerException. An empty work id is reported as "0".
     */
    public void sendViewDuration(String eventId, String sessionName, long duration) {
        if (sessionName.contains("创作页面")) {
            if (eventLogCallBack != null) {
                eventLogCallBack.onCreateDuration(TextUtils.isEmpty(currentWorkId) ? "0" : currentWorkId, duration);
            }
        }
    }


    public void sendErrorLog(String errorTag, Exception exception) {
        if (errorLogCallBack != null) {
            errorLogCallBack.onError(errorTag, exception);
        }
    }

    /**
     * Package-private overload for plain messages, used by the store's error callback in init.
     */
    void sendErrorLog(String errorTag, String excepMsg) {
        if (errorLogCallBack != null) {
            errorLogCallBack.onError(errorTag, excepMsg);
        }
    }

    /**
     * Null and empty are both reported as "0", the same default used for log parameters.
     */
    public String getCurrentWorkId() {
        if (TextUtils.isEmpty(currentWorkId)) {
            return "0";
        }
        return currentWorkId;
    }

    public void setCurrentWorkId(String currentWorkId) {
        this.currentWorkId = currentWorkId;
    }

    public RobotCreativeCenterUtils setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserToken() {
        return userToken;
    }

    public RobotCreativeCenterUtils setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * False for null, empty or "0"; those are the same cases in which getSaveImageFoldName falls
     * back to "unlogin".
     */
    public boolean hasSetUserId() {
        return !(TextUtils.isEmpty(userId) || "0".equalsIgnoreCase(userId));
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Logged-out users share a single "unlogin" folder, and everyone else gets a folder named by
     * their user id.
     */
    public String getSaveImageFoldName() {
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return "unlogin";
        } else {
            return userId;
        }
    }

    public String getBcmVersion(){
        return CreativeStoreUtils.getInstance().bcmVersion;
    }

    /**
     * onCreateDuration receives "0" as the work id when none is set.
     */
    public interface EventLogCallBack {
        void onEvent(String eventId, String sessionName, Map<String, String> params);

        void onCreateDuration(String workId, long duration);
    }

    /**
     * Stored in a public field by init so that other components can ask the host to show a
     * permission notice and report the user's answer back through the handler.
     */
    public interface PermissionNoticeCallBack {
        void onRequestPermission(String message, Context context, PermissonNoticeResultHandler handler);
    }

    public interface PermissonNoticeResultHandler {
        void onResult(boolean isAgree);
    }

    public interface ErrorLogCallBack {
        void onError(String errorTag, Exception exception);

        void onError(String errorTag, String excepMsg);
    }
}
