/*
 * Keeps one shared instance that holds the creative center's settings, storage paths, user
 * identity and logging hooks, and wires the related libraries to it. The host calls init first.
 * That sets the folders under the app's files directory, checks or fetches the base materials, and
 * routes event and error reports from the store, MIDI and sketch libraries into sendEventLog and
 * sendErrorLog. Those two forward to whatever callbacks the host registers with the fluent
 * setters, and drop the report while none is set. Finished theme downloads come back through a
 * queue listener, which moves the unzipped files into place. Download outcomes are broadcast on
 * the default EventBus.
 */
package com.melberix.creativecenter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.config.SketchConfigManager;
import cn.melberix.android.sketch.utils.ReportUtils;

import com.melberix.creativecenter.base.CreativeLifecycleCallbacks;
import com.melberix.creativecenter.event.BaseMaterialDownloadErrorEvent;
import com.melberix.creativecenter.event.ThemeMaterialDownloadErrorEvent;
import com.melberix.creativecenter.event.ThemeMaterialDownloadStartEvent;
import com.melberix.creativecenter.http.CommonSubcriber;
import com.melberix.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.melberix.creativecenter.service.ThemeMaterialApiService;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeNetworkHelper;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativecenter.utils.down.BaseMaterialDownloadManager;
import com.melberix.creativecenter.utils.down.DownloadQueueStatusListener;
import com.melberix.creativecenter.utils.down.MaterialTask;
import com.melberix.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.melberix.creativestore.AudioPlayer;
import com.dranorel.creativestore.CreativeStoreUtils;
import com.dranorel.creativestore.bean.BaseMaterialInfo;
import com.melberix.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeThemeMaterialUtils;
import com.melberix.midi.util.MidiConfigManager;
import com.melberix.midi.util.MidiStatisticsUtils;
import com.melberix.team.download.FileUtils;
import com.nemo.commonui.NemoUIConfigManager;
import com.polidea.rxandroidble2_melberix.LogOptions;
import com.polidea.rxandroidble2_melberix.RxBleClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Reached only through getInstance. Most fields are public and mutable, so any code holding the
 * instance can change the paths or the BLE client directly.
 */
public class CreativeCenterUtils {

    /**
     * Default values that init replaces with the arguments it is given.
     */
    public String env = "release";
    public String origin = "cmnemo";
    public RxBleClient rxBleClient;
    public String baseCloudMaterialPathChina = "https://static.cdn.example/nemo/22/";
    public String baseCloudMaterialPathInternational = "https://static-intl.cdn.example/nemo/22/";
    /**
     * Starts equal to the China path and changes only if some code assigns it.
     */
    public String baseCloudMaterialPath = "https://static.cdn.example/nemo/22/";
    /**
     * The base* folder paths stay null until init builds them. Each ends with a slash, so file
     * names and uuids are appended to it directly.
     */
    public String basePath;
    public String baseImageMaterialPath;
    public String baseSoundMaterialPath;
    public String baseThemePath;
    public String baseBasePath;
    public PermissionNoticeCallBack permissionNoticeCallBack;
    private String ticket;
    private String userId;
    private String userToken;
    private String currentWorkId;
    private EventLogCallBack eventLogCallBack;
    private ErrorLogCallBack errorLogCallBack;
    private Application applicationContext;

    public static CreativeCenterUtils getInstance() {
        return SingletonHoler.instance;
    }

    /**
     * Runs once per finished theme download. Subfolders are treated as image folders and their
     * files are flattened into the shared drawable directory by file name. Loose files go under
     * theme/<uuid>/. Any exception, including a missing unzip folder where listFiles() returns
     * null, ends the method with an error log and error event, and the uuid is then not registered.
     */
    private void moveThemeMaterial(MaterialTask task) {
        try {
            // The unzip location is the task's destination path plus the task uuid, so each theme
            // unpacks into its own folder.
            String zipdir = task.getUnZipInfo().getDestPath() + "/" + task.getUuid();
            File dir = new File(zipdir);
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {//图片文件夹
                    File[] imgs = file.listFiles();
                    for (File img : imgs) {
                        String imgFilePath = baseImageMaterialPath + img.getName();
                        CreativeFileUtil.moveThemeMaterial(img.getAbsolutePath(), imgFilePath);
                    }
                } else {
                    // For a uuid "abc" and a loose file "bg.json", the target is
                    // <files>/nemo_users_db/theme/abc/bg.json.
                    String fileName = baseThemePath + task.getUuid() + "/" + file.getName();
                    CreativeFileUtil.moveThemeMaterial(file.getAbsolutePath(), fileName);
                }
            }
            // Cleanup and registration come after the loop, so they happen only once every file
            // has been moved without an exception.
            FileUtils.delete(zipdir);
            FileUtils.delete(task.getDownloadFile().getSavePath());
            CreativeThemeMaterialUtils.getInstance().addThemeFile(task.getUuid());
        } catch (Exception e) {
            sendErrorLog("moveThemeMaterial", e);
            EventBus.getDefault().post(new ThemeMaterialDownloadErrorEvent());
        }
    }

    /**
     * Static, but it reads the singleton's baseBasePath, so init must have run first. The check
     * passes only when the folder exists and lists at least four entries. With three entries it
     * returns false and a download is started.
     */
    public static boolean checkBaseMaterialsFilesExists() {
        File baseMaterialDir = new File(CreativeCenterUtils.getInstance().baseBasePath);
        File[] files = baseMaterialDir.listFiles();
        return baseMaterialDir.exists() && (files != null && files.length >= 4);
    }

    /**
     * Ends in one of three ways: the files are already present (error flag cleared), there is no
     * network (flag set and error event posted), or the server is asked for the material info. A
     * success hands that info to the download manager.
     */
    public void getBaseMaterialInfo() {
        if (checkBaseMaterialsFilesExists()) {
            BaseMaterialDownloadManager.getInstance().setError(false);
            return;
        }
        // Uses the Application saved by init, so this also depends on init having run.
        boolean connected = CreativeNetworkHelper.isConnect(CreativeCenterUtils.getInstance().getApplication());
        if (!connected) {
            BaseMaterialDownloadManager.getInstance().setError(true);
            EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
            return;
        }
        (CreativeRetrofitManager.get().isInternational() ?
                        CreativeRetrofitManager.get().create(ThemeMaterialApiService.class).getBaseMaterialInternation() :
                        CreativeRetrofitManager.get().create(ThemeMaterialApiService.class).getBaseMaterial())
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<BaseMaterialInfo>() {
                    @Override
                    protected void onSuccess(BaseMaterialInfo baseMaterialInfo) {
                        // A null body does nothing, so the error flag and event are left as they
                        // were.
                        if (baseMaterialInfo != null) {
                            BaseMaterialDownloadManager.getInstance().startTask(baseMaterialInfo);
                        }
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        // A server failure and a network error are handled the same way: the flag
                        // is set and an error event lets listeners show the failure.
                        BaseMaterialDownloadManager.getInstance().setError(true);
                        EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
                    }

                    @Override
                    protected void onNetError(String code, String msg) {
                        BaseMaterialDownloadManager.getInstance().setError(true);
                        EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
                    }
                });
    }

    public CreativeCenterUtils init(Application application, String env, String origin, boolean canSave, PermissionNoticeCallBack permissionNoticeCallBack) {
        applicationContext = application;
        this.env = env;
        this.origin = origin;
        this.permissionNoticeCallBack = permissionNoticeCallBack;
        CreativeRetrofitManager.get().init();
        // Every material folder is derived from this one base. For example, images go under
        // <files>/nemo_users_db/res/drawable/.
        String baseDir = application.getFilesDir() + "/nemo_users_db/";
        basePath = baseDir;
        baseImageMaterialPath = baseDir + "res/drawable/";
        baseSoundMaterialPath = baseDir + "res/raw/";
        baseThemePath = baseDir + "theme/";
        baseBasePath = baseDir + "base/";
        // The tablet check is done once, and the same value is pushed to the store, config, MIDI
        // and sketch modules.
        boolean isPad = CreativeScreenUtils.isPad();
        CreativeStoreUtils.getInstance().ispad = isPad;
        // Runs only after the paths above are set, because the check and the download both read
        // baseBasePath.
        getBaseMaterialInfo();
        ThemeMaterialDownloadQueueManager.getInstance().setStatusListener(new DownloadQueueStatusListener() {
            @Override
            public void onStart(MaterialTask task) {
                EventBus.getDefault().post(new ThemeMaterialDownloadStartEvent());
            }

            @Override
            public void onSingleTaskCompleted(MaterialTask task) {
                // Each finished theme download is moved into place right here, inside the listener
                // callback.
                moveThemeMaterial(task);
            }

            @Override
            public void onNext(MaterialTask materialTask) {
                // The task object itself is posted as the event, so subscribers listen for
                // MaterialTask.
                EventBus.getDefault().post(materialTask);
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
        MidiConfigManager.INSTANCE.setPad(isPad);
        // Unlike sendEventLog, this adds work_id to the caller's own map when one is given, and
        // overwrites any work_id already in it.
        MidiStatisticsUtils.INSTANCE.init((eventId, pageName, params) -> {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("work_id", CreativeCenterUtils.getInstance().getCurrentWorkId());
            if (eventLogCallBack != null) {
                eventLogCallBack.onEvent(eventId, pageName, params);
            }
        });
        // Store events and errors are sent back through this class, so the work_id is added and
        // the host callbacks are applied to them too.
        CreativeStoreUtils.getInstance().init(application, this.env, this.origin, isPad, new CreativeStoreUtils.EventLogCallBack() {
                    @Override
                    public void onEvent(String eventId, String pageName, Map<String, String> params) {
                        sendEventLog(eventId, pageName, params);
                    }
                },
                new CreativeStoreUtils.ErrorLogCallBack() {
                    @Override
                    public void onError(String code, Exception e) {
                        sendErrorLog(code, e);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        sendErrorLog(code, msg);
                    }
                });

        application.registerActivityLifecycleCallbacks(new CreativeLifecycleCallbacks(new CreativeLifecycleCallbacks.ProcessChangeCallBack() {
            @Override
            public void onChanged(boolean isBackground) {
            }
        }));
        // The locale is set before the sketch module is initialised.
        SketchConfigManager.getInstance().setLocale(NemoUIConfigManager.INSTANCE.getLocale());
        // The cover cache file sits in the app files directory, outside nemo_users_db.
        MelberixSketch.instance().init(application, true,
                applicationContext.getFilesDir() + "/covercache/covercache.cover", isPad, new ReportUtils.ReportCallBack() {
                    @Override
                    public void onEvent(String eventId, String pageName, Map<String, String> params) {
                        sendEventLog(eventId, pageName, params);
                    }
                });
        // The client is created once per init and kept in a public field for BLE use elsewhere.
        rxBleClient = RxBleClient.create(application);
        // info log level, full MAC addresses and UUIDs
        RxBleClient.updateLogOptions(new LogOptions.Builder()
                .setLogLevel(4)
                .setMacAddressLogSetting(2)
                .setUuidsLogSetting(2)
                .setShouldLogAttributeValues(true)
                .build()
        );
        AudioPlayer.getPlayer().init();
        return this;
    }


    /**
     * Returns this so it can be chained after init. Until it is set, or if null is passed, error
     * reports are dropped.
     */
    public CreativeCenterUtils setErrorLogCallBack(ErrorLogCallBack errorLogCallBack) {
        this.errorLogCallBack = errorLogCallBack;
        return this;
    }

    /**
     * Returns this for chaining. While it is null, sendEventLog, sendViewDuration and the MIDI
     * statistics hook report nothing.
     */
    public CreativeCenterUtils setEventLogCallBack(EventLogCallBack eventLogCallBack) {
        this.eventLogCallBack = eventLogCallBack;
        return this;
    }

    public Application getApplication() {
        return applicationContext;
    }

    /**
     * Builds a fresh map and puts work_id in before the caller's params, so a caller's own work_id
     * wins. For example, params {work_id=7} combined with current id 3 send work_id=7. Null or
     * empty params send only work_id.
     */
    public void sendEventLog(String eventId, String pageName, Map<String, String> params) {
        if (eventLogCallBack != null) {
            Map<String, String> allparams = new HashMap<>();
            allparams.put("work_id", getCurrentWorkId());
            if (params != null && params.size() > 0) {
                allparams.putAll(params);
            }
            eventLogCallBack.onEvent(eventId, pageName, allparams);
        }
    }

    /**
     * pagename must be non-null. Only page names containing the fixed creation-page marker are
     * reported, together with the current work id, or "0" when none is set.
     */
    public void sendViewDuration(String key, String pagename, long duration) {
        if (pagename.contains("创作页面")) {
            if (eventLogCallBack != null) {
                eventLogCallBack.onCreateDuration(TextUtils.isEmpty(currentWorkId) ? "0" : currentWorkId, duration);
            }
        }
    }

    public void sendErrorLog(String code, Exception e) {
        if (errorLogCallBack != null) {
            errorLogCallBack.onError(code, e);
        }
    }

    void sendErrorLog(String code, String msg) {
        if (errorLogCallBack != null) {
            errorLogCallBack.onError(code, msg);
        }
    }

    /**
     * Null or empty is reported as "0", so event params never carry a missing work id.
     */
    public String getCurrentWorkId() {
        if (TextUtils.isEmpty(currentWorkId)) return "0";
        return currentWorkId;
    }

    public void setCurrentWorkId(String currentWorkId) {
        this.currentWorkId = currentWorkId;
    }

    public CreativeCenterUtils setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserToken() {
        return userToken;
    }

    public CreativeCenterUtils setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    /**
     * Login is judged only by a non-empty token. The user id is not consulted.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserToken());
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Treats null, empty and "0" as unset, the same rule getSaveImageFoldName applies.
     */
    public boolean hasSetUserId() {
        return !TextUtils.isEmpty(userId) && !"0".equalsIgnoreCase(userId);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 创作保存图片的文件夹名称，已登录：userId ，未登录：unlogin
     */
    public String getSaveImageFoldName() {
        // For example, a userId of "0" or null gives the folder "unlogin", while "123" gives
        // "123".
        return !TextUtils.isEmpty(userId) && !"0".equals(userId) ? userId : "unlogin";
    }

    /**
     * 获取bcm的版本号
     */
    public String getBcmVersion() {

        return CreativeStoreUtils.getInstance().bcmVersion;
    }

    /**
     * 权限申请回调
     */
    public interface PermissionNoticeCallBack {
        void onRequestPermission(String needPermissons, Context context, PermissonNoticeResultHandler handler);
    }

    public interface PermissonNoticeResultHandler {
        void onResult(boolean isAuthed);
    }


    /**
     * 事件上报接口
     */
    public interface EventLogCallBack {

        void onEvent(String eventId, String pageName, Map<String, String> params);

        void onCreateDuration(String param, long duration);

    }

    public interface ErrorLogCallBack {
        void onError(String code, Exception e);

        void onError(String code, String msg);

    }

    /**
     * The holder class is loaded on the first getInstance call. JVM class initialisation then
     * creates the instance exactly once, even with concurrent callers.
     */
    private static class SingletonHoler {
        private static CreativeCenterUtils instance = new CreativeCenterUtils();
    }
}
