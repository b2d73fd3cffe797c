/*
 * Drives the block-programming editor's web view from native code. It loads a work's .bcm, .meta
 * and .userimg files into a shared JSDataStore, sends them to the page as named NativeCallJsHelper
 * messages, and relays edits made on either side. The constructor runs a fixed sequence: recover
 * auto-save copies, resolve the material package, build the actor and scene lists, then check for
 * missing cloud materials. initWhenReload repeats most of that sequence when reloadBcm swaps or
 * refreshes the work. Saving goes through the page: HAS_EVENT_BLOCKS and REQUEST_ALL_SAVE_DATA
 * replies are merged and written either to the main files (saveBcm) or, from snapshots, to '…c'
 * copies (saveBcmAuto on a timer), with isSaving and isRealSaving keeping the two apart. Two
 * bridge listeners answer calls from the page, one for editor events and one that maps Bluetooth
 * requests onto RxBlueClientUtils.
 */
package com.dranorel.creativestore.presenter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeNetworkHelper;
import com.dranorel.creativecenter.utils.CreativePermissionNoticeTool;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativecenter.utils.ExceptionUtils;
import com.dranorel.creativecenter.utils.bcm.MaterialsDownloadManager;
import com.dranorel.creativecenter.utils.down.BaseMaterialDownloadManager;
import com.dranorel.creativecenter.utils.down.CloudMaterialDownloadQueueManager;
import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.dranorel.creativestore.AudioPlayer;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.CreativeStoreUtils;
import com.melberix.lunar.bean.ActorCopyPropertyInfo;
import com.dranorel.creativestore.bean.ActorDeleteMsg;
import com.dranorel.creativestore.bean.ActorOrderPropertyInfo;
import com.dranorel.creativestore.bean.ActorProptyChangeMsg;
import com.dranorel.creativestore.bean.ActorSelectMsg;
import com.dranorel.creativestore.bean.ActorSetPropertyInfo;
import com.dranorel.creativestore.bean.ActorStyleCenterChangeMsg;
import com.dranorel.creativestore.bean.ActorVO;
import com.dranorel.creativestore.bean.ActorsVO;
import com.dranorel.creativestore.bean.AddBroadcastMsg;
import com.dranorel.creativestore.bean.AddVariableMsg;
import com.dranorel.creativestore.bean.AnnotateBlockMsg;
import com.melberix.creativestore.bean.BaseJsonBean;
import com.melberix.lunar.bean.BgCopyPropertyInfo;
import com.dranorel.creativestore.bean.BgOrderPropertyInfo;
import com.melberix.creativestore.bean.BlockCount;
import com.dranorel.creativestore.bean.BlockErrorMsg;
import com.dranorel.creativestore.bean.BlockUpdateMsg;
import com.dranorel.creativestore.bean.BroadcastVO;
import com.dranorel.creativestore.bean.CenterPoint;
import com.melberix.creativestore.bean.CloudVariable;
import com.dranorel.creativestore.bean.CreateDeleteCacheInfo;
import com.dranorel.creativestore.bean.CreateEditTextMsg;
import com.dranorel.creativestore.bean.CreateOptionActorPropertyChange;
import com.dranorel.creativestore.bean.CreateOptionActorRename;
import com.dranorel.creativestore.bean.CreateOptionActorShow;
import com.dranorel.creativestore.bean.CreateOptionActorStyleChange;
import com.dranorel.creativestore.bean.CreateOptionBackgroundShow;
import com.dranorel.creativestore.bean.CreateOptionInfo;
import com.dranorel.creativestore.bean.CreativeReportParams;
import com.dranorel.creativestore.bean.CreativeStoreLocaleInfo;
import com.dranorel.creativestore.bean.DefaultBcm;
import com.dranorel.creativestore.bean.FinalXmlInfoMsg;
import com.dranorel.creativestore.bean.FullScreenChangeMsg;
import com.dranorel.creativestore.bean.GetRuntimeVaribleMsg;
import com.melberix.creativestore.bean.ImgDictVO;
import com.dranorel.creativestore.bean.InitWebDateMsg;
import com.dranorel.creativestore.bean.LocalImgInfoMsg;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.ReciveVoiceMsg;
import com.dranorel.creativestore.bean.RenameVariableMsg;
import com.dranorel.creativestore.bean.RobotBcmVO;
import com.dranorel.creativestore.bean.RobotMetaVO;
import com.dranorel.creativestore.bean.RobotWorksEvent;
import com.dranorel.creativestore.bean.SceneVO;
import com.dranorel.creativestore.bean.ScenesVO;
import com.dranorel.creativestore.bean.ScreenPropertyInfo;
import com.dranorel.creativestore.bean.SelectEntityMsg;
import com.dranorel.creativestore.bean.SetEntityStylesMsg;
import com.dranorel.creativestore.bean.SoundVO;
import com.dranorel.creativestore.bean.StyleVO;
import com.dranorel.creativestore.bean.TheateConfigInfo;
import com.melberix.creativestore.bean.TiltMsg;
import com.dranorel.creativestore.bean.UserImgDictVO;
import com.dranorel.creativestore.bean.VariableVO;
import com.dranorel.creativestore.bean.WebUserInfo;
import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.X5DWebView;
import wendu.dsbridge.OnReturnValue;
import com.dranorel.creativestore.jsbridge.BluetoothJsCallNative;
import com.dranorel.creativestore.jsbridge.JsCallNative;
import com.dranorel.creativestore.jsbridge.NativeCallJsHelper;
import com.dranorel.creativestore.jsbridge.bean.ConnectData;
import com.dranorel.creativestore.jsbridge.bean.DiscoverData;
import com.dranorel.creativestore.jsbridge.bean.NotificationReturnData;
import com.dranorel.creativestore.jsbridge.bean.NotificationsData;
import com.dranorel.creativestore.jsbridge.bean.PeripheralReturnData;
import com.dranorel.creativestore.jsbridge.bean.PluginJsBridgeBaseBean;
import com.dranorel.creativestore.jsbridge.bean.ReadData;
import com.melberix.creativestore.jsbridge.bean.StateReturnData;
import com.dranorel.creativestore.jsbridge.bean.WriteData;
import com.dranorel.creativestore.jsbridge.listener.BluetoothJsListener;
import com.dranorel.creativestore.jsbridge.listener.DecoderStateListener;
import com.dranorel.creativestore.jsbridge.listener.PluginMsgResultListener;
import com.dranorel.creativestore.jsbridge.manager.OperationCacheManager;
import com.dranorel.creativestore.jsbridge.model.JSDataStore;
import com.dranorel.creativestore.jsbridge.utils.CreateConfigUtils;
import com.melberix.creativestore.listener.BaseCloudDownloadListener;
import com.dranorel.creativestore.listener.JSStoreCallBack;
import com.melberix.creativestore.listener.SaveBcmCallBack;
import com.dranorel.creativestore.utils.BluetoothPermissionRequest;
import com.dranorel.creativestore.utils.CreativeBaseMaterialUtils;
import com.dranorel.creativestore.utils.CreativeCommonUtil;
import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;
import com.melberix.creativestore.utils.CreativeStringUtil;
import com.dranorel.creativestore.utils.CreativeThemeMaterialUtils;
import com.dranorel.creativestore.utils.CreativeThreadPoolUtil;
import com.dranorel.creativestore.utils.HexString;
import com.dranorel.creativestore.utils.RxBlueClientUtils;
import com.dranorel.creativestore.utils.ScanExceptionHandler;
import com.dranorel.creativestore.view.NewBcmView;
import com.google.gson.reflect.TypeToken;
import com.nemo.commonui.NemoUIConfigManager;
import com.polidea.rxandroidble2_melberix.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2_melberix.scan.ScanResult;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

/**
 * Holds the per-editor state. Most public methods either forward to mDataStore or post a named
 * message to the page. Replies from the page arrive in bridge callbacks, often off the main
 * thread, so view work is re-posted through handler.
 */
public class RobotCreateUtils {
    /**
     * Hosting view. Besides UI callbacks it is cast to Fragment whenever an Activity is needed
     * (settings screens, vibration, permission requests), so those paths require it to be a
     * Fragment.
     */
    private NewBcmView bcmView;
    /**
     * Undo/redo stack. Each undoable edit is pushed here as a CreateOptionInfo with a numeric type
     * code, and canUndo/canRedo changes are forwarded to bcmView. reloadBcm clears it.
     */
    OperationCacheManager operationCacheManager;
    /**
     * Shared model of the open work: bcm, meta, the user image dictionary, actor and scene lists
     * and pending deletions. This class and the store's own helpers both change it.
     */
    private JSDataStore mDataStore;
    /**
     * Sends named messages to the page. It is bound to webView before it is handed to JSDataStore.
     */
    private NativeCallJsHelper mCallJsHelper;
    /**
     * Bound to the main looper so that worker threads and bridge callbacks can reach bcmView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Image info for styles whose pictures are files on disk. initData fills it and
     * initLocalStyleImg pushes it to the page once LOAD_BCM returns; reloadBcm clears it.
     */
    private Vector<LocalImgInfoMsg> localImgInfoMsgs;
    private X5DWebView webView;
    /**
     * Working list of style ids taken from the user image dictionary. initData removes an id once
     * it has produced a LocalImgInfoMsg, so a later reference to the same id falls through to the
     * package lookup.
     */
    private Vector<String> localImgStyleId;
    /**
     * Called on the main thread when the cloud material check ends. On reload it is replaced by
     * the listener passed to initWhenReload.
     */
    private BaseCloudDownloadListener downloadStatusListener;

    private RobotWorksEvent worksEvent;

    /**
     * Created on the first download and reused. clearTask runs before each batch, so tasks from an
     * earlier check are not repeated.
     */
    private CloudMaterialDownloadQueueManager cloudMaterialDownloadQueueManager;
    /**
     * Relative names of cloud materials that checkMaterial found missing on disk; rebuilt on each
     * check.
     */
    private List<String> needDownloadCloudMatrial = new ArrayList<>();
    /**
     * Files dir plus the users-db folder, set by initData. Paths stored in the user image
     * dictionary and in material beans are relative to it.
     */
    private String basePath;
    /**
     * Set by play and cleared by stop.
     */
    private boolean isPlaying = false;
    private CreativeStoreLocaleInfo creativeStoreLocaleInfo;        //语言配置信息

    public RobotWorksEvent getWorksEvent() {
        return worksEvent;
    }

    public String getWorkPath() {
        return workPath;
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * Path of the work file without extension. The .bcm, .meta, .userimg and .cover files and
     * their '…c' auto-save copies are this path plus a suffix.
     */
    private String workPath;//工作路径

    /**
     * Replaced by changeBcm and sent to the page in INIT_WEBVIEW_DATA.
     */
    private String workId;  //远程作品ID
    /**
     * Last path segment of workPath, passed to SaveBcmCallBack.onSuccess. changeBcm sets it to the
     * event's workId, and initLocalFile recomputes it during the reload that follows.
     */
    private String workUid;
    /**
     * Stage layout computed by loadBcm on a first load; reloads keep the earlier value.
     */
    public InitWebDateMsg.StagePositionBean stagePositionBean;

    /**
     * Theatre config from bcmView, shared with mDataStore and sent to the page. hideEnable reads
     * enable_hide from it.
     */
    private TheateConfigInfo theateConfigInfo;

    /**
     * isSaving marks any save in progress, and auto-save skips while it or isRealSaving is set.
     * isRealSaving marks a manual saveBcm, which makes a pending auto-save reply drop its result.
     * Both are volatile because they are set on the caller's thread and read in worker and bridge
     * callbacks.
     */
    private  volatile boolean isSaving = false;
    private  volatile boolean isRealSaving = false;


    /**
     * Auto-save timer. startAutoSaveTimer builds it once, and each save restarts it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Becomes true when the first LOAD_BCM finishes; the timer does not save before that.
     */
    private boolean isLoadFinish;

    /**
     * Auto-save period: 1000 * 60 * 5 = 300000 ms, which is five minutes.
     */
    private int time = 1000 * 60 * 5;

    /**
     * Snapshots taken by saveBcmAuto. The worker prunes and fills them while editing goes on
     * against the live objects; the doAutoDelete helpers read bcmVOCopy and userImgDictVOCopy.
     */
    private RobotMetaVO metaVOCopy;
    private RobotBcmVO bcmVOCopy;
    private UserImgDictVO userImgDictVOCopy;

    /**
     * When non-empty, replaces the environment base address in getCreativeWebViewUrl.
     */
    public static String localUrl;

    /**
     * Picks a base address from RobotCreativeCenterUtils env ('dev', 'test', 'staging', and
     * anything else falls to the default), lets localUrl override it, then appends query flags.
     * For example, env 'test' with an English UI gives the test base plus language=en.
     */
    public static String getCreativeWebViewUrl() {
        String url = "";
        switch (RobotCreativeCenterUtils.getInstance().env){
            case "dev"://开发环境
                url = "https://dev-robot.example/";
                break;
            case "test"://测试环境
                url = "https://test-robot.example/";
                break;
            case "staging": //预上线环境
                url = "https://staging-robot.example/";
                break;
            default://线上环境
                url = "https://robot.example/";
                break;
        }
        String matchUrl = TextUtils.isEmpty(localUrl) ? url : localUrl;

        Uri.Builder builder = Uri.parse(matchUrl).buildUpon();

        // Compared by reference, so an equal but distinct English Locale object adds no language
        // parameter.
        if (NemoUIConfigManager.INSTANCE.getLocale() == Locale.ENGLISH){
            builder.appendQueryParameter("language", "en");
        }

        if (CreativeRetrofitManager.get().isInternational()) {
            builder.appendQueryParameter("intl", "true");
        }

        return builder.build().toString();
    }

    /**
     * Absolute folder for user material images: the app files dir, the users-db folder, the
     * save-image folder name, then user_material.
     */
    public static String getUserMaterialsImagePath(){
        return RobotCreativeCenterUtils.getInstance().getApplication().getFilesDir()
                +"/"+"nemo_users_db/"
                +RobotCreativeCenterUtils.getInstance().getSaveImageFoldName()+"/user_material/";
    }

    /**
     * Set by initMaterials only when the event or the meta names a material package. It may stay
     * null, and initData and getMaterialAudioPath check for that.
     */
    public MaterialsDownloadManager materialsDownloadManager;

    /**
     * Order matters here. The store must exist before initLocalFile fills it, initLocalFile must
     * run before initMaterials reads metaVO, and initMaterials must run before initData so that
     * package paths can be resolved. The two bridge listeners are field initializers, so they
     * already exist when they are registered below.
     */
    public RobotCreateUtils(RobotWorksEvent worksEvent, final NewBcmView bcmView, X5DWebView webView, CreativeStoreLocaleInfo creativeStoreLocaleInfo, BaseCloudDownloadListener listener) {
        this.webView = webView;
        this.bcmView = bcmView;
        this.creativeStoreLocaleInfo = creativeStoreLocaleInfo;
        this.theateConfigInfo = bcmView.initTheateConfig();
        creativeStoreLocaleInfo.checkValue();//检查配置信息
        this.worksEvent = worksEvent;
        this.workId = worksEvent.workId;
        // Runs on a worker thread and removes image files that an earlier session queued for
        // deletion.
        deleteAImgsRemain();
        operationCacheManager = new OperationCacheManager(new OperationCacheManager.UndoAndRedoCallback() {
            @Override
            public void undoAndRedoStatus(boolean canUndo, boolean canRedo) {
                bcmView.undoAndRedoStatus(canUndo, canRedo);
            }
        });
        // The helper is bound to the web view before JSDataStore receives it.
        mCallJsHelper = new NativeCallJsHelper();
        mCallJsHelper.init(webView);

        mDataStore = new JSDataStore(operationCacheManager,mCallJsHelper,theateConfigInfo, new JSStoreCallBack() {
            @Override
            public void updateScenList(int index) {
                bcmView.updateScenList(index);
            }

            @Override
            public void updateUserList() {
                bcmView.updateUserList();
            }

            @Override
            public void copyActor(int num) {
                bcmView.actorAddInfo(num);
            }

            @Override
            public void sceneScrollTo(int index) {
                bcmView.sceneScrollTo(index);
            }

            // Persists the pending-delete image paths so that deleteAImgsRemain can remove them at
            // the next start if this session ends first.
            @Override
            public void updateToDeleteImg(Set<String> paths) {
                SharedPreferences sharedPreferences = CreateConfigUtils.getSp(bcmView.getViewContext());
                sharedPreferences.edit().putStringSet("toDeleteImgs", paths).apply();
            }

            @Override
            public void actorScrollTo(int number) {
                bcmView.actorScrollTo(number);
            }

            @Override
            public void deleteActor(int index) {
                bcmView.deleteActor(index);
            }
        },CreateConfigUtils.getBasePath(bcmView.getViewContext()),creativeStoreLocaleInfo.getDefaultBgName());

        //jsbridge 注册
        JsCallNative jcn = new JsCallNative(mDecoderStateListener);
        // Registered without a namespace; the Bluetooth object below gets its own namespace, so
        // the page reaches it by prefix.
        this.webView.addJavascriptObject(jcn, null);
        BluetoothJsCallNative bjcn = new BluetoothJsCallNative(bluetoothJsListener);
        this.webView.addJavascriptObject(bjcn, BluetoothJsCallNative.namespace);

        // Resumes base material downloads and loads the style and theme indexes before the work is
        // parsed.
        BaseMaterialDownloadManager.getInstance().restartTask();
        CreativeBaseMaterialUtils.getInstance().initStyleFile(bcmView.getViewContext());//初始化style
        CreativeThemeMaterialUtils.getInstance().initAllThemeFile();//初始化主题文件
        initLocalFile();    //要放在initMaterials()前，initMaterials()会读写metaVO

        initMaterials();
        // The manager may be null at this point when no package is recorded.
        mDataStore.setMaterialsDownloadManager(materialsDownloadManager);
        initData();
        // Sound recordings live in the folder that contains the work file.
        mDataStore.recordPath = getRecordPath();
        // Stored before checkMaterial, which ends by calling it on the main thread, either right
        // away or after the downloads.
        this.downloadStatusListener = listener;
        checkMaterial();

        // Created last. bluetoothJsListener reads this field only when the page calls it.
        rxBlueClientUtils = new RxBlueClientUtils();
    }

    /**
     * 初始化localFile
     */
    private void initLocalFile() {
        // There are three sources. An empty srcPath means a new work from the default template. A
        // srcPath starting with 'webview' means a new work from a built-in empty template file.
        // Anything else is an existing work file. In each case, if auto-save copies exist they are
        // first moved over the main files, so an interrupted session resumes from its last
        // auto-save.
        try {
            if (TextUtils.isEmpty(worksEvent.srcPath)) {//通过模板新建
                workPath = worksEvent.desDirPath;
                if(CreateConfigUtils.hasAutoSaveFile(workPath)){
                    CreativeFileUtil.moveFile(workPath + ".bcmc", workPath + ".bcm");
                    CreativeFileUtil.moveFile(workPath + ".metac", workPath + ".meta");
                    CreativeFileUtil.moveFile(workPath + ".userimgc", workPath + ".userimg");
                    CreativeFileUtil.moveFile(workPath + ".coverc", workPath + ".cover");
                    try {
                        // A missing or unreadable .userimg falls back to an empty dictionary
                        // rather than failing the load.
                        mDataStore.userImgDictVO = CreativeFileUtil.parse(workPath + ".userimg", UserImgDictVO.class);
                    } catch (Exception e) {
                        mDataStore.userImgDictVO = new UserImgDictVO();
                        mDataStore.userImgDictVO.setUser_img_dict(new HashMap<String, ImgDictVO>());
                    }
                    mDataStore.metaVO = CreativeFileUtil.parse(workPath + ".meta", RobotMetaVO.class);
                    mDataStore.setBcmVO(CreativeFileUtil.parse(workPath + ".bcm", RobotBcmVO.class));
                }else{          //通过RobotWorksEvent生成元信息、bcm
                    // No saved files exist: the bcm is built from the locale's default names and
                    // the stage orientation, and the meta gets the event's name, unpublished
                    // status and the current bcm version.
                    DefaultBcm defaultBcm = new DefaultBcm();
                    String defaultData = defaultBcm.getDefaultBcm(creativeStoreLocaleInfo.getGetDefaultWorkName(), creativeStoreLocaleInfo.getDefaultBgName(),worksEvent.isLandscapeStage());
                    mDataStore.setBcmVO(CreativeGsonUtil.getInstance().parseJson(defaultData, RobotBcmVO.class));
                    mDataStore.metaVO = new RobotMetaVO();
                    mDataStore.metaVO.setBcm_name(worksEvent.name);
                    mDataStore.metaVO.setHave_published_status(false);
                    mDataStore.metaVO.setPublish_status(0);
                    mDataStore.metaVO.setBcm_version(CreativeStoreUtils.getInstance().bcmVersion);
                }
            }
            else if (worksEvent.srcPath.startsWith("webview")) {//通过内置空的web作品模板新建
                workPath = worksEvent.desDirPath;
                if(CreateConfigUtils.hasAutoSaveFile(workPath)){
                    CreativeFileUtil.moveFile(workPath + ".bcmc", workPath + ".bcm");
                    CreativeFileUtil.moveFile(workPath + ".metac", workPath + ".meta");
                    CreativeFileUtil.moveFile(workPath + ".userimgc", workPath + ".userimg");
                    CreativeFileUtil.moveFile(workPath + ".coverc", workPath + ".cover");
                    try {
                        mDataStore.userImgDictVO = CreativeFileUtil.parse(workPath + ".userimg", UserImgDictVO.class);
                    } catch (Exception e) {
                        mDataStore.userImgDictVO = new UserImgDictVO();
                        mDataStore.userImgDictVO.setUser_img_dict(new HashMap<String, ImgDictVO>());
                    }
                    mDataStore.metaVO = CreativeFileUtil.parse(workPath + ".meta", RobotMetaVO.class);
                    mDataStore.setBcmVO(CreativeFileUtil.parse(workPath + ".bcm", RobotBcmVO.class));
                }else {
                    // Both files are read through the view context from the template path; the
                    // meta sits beside it with .meta in place of .bcm.
                    mDataStore.setBcmVO(CreativeFileUtil.parseBcm(bcmView.getViewContext(), worksEvent.srcPath, RobotBcmVO.class));
                    mDataStore.metaVO = CreativeFileUtil.parseBcm(bcmView.getViewContext(), worksEvent.srcPath.replace(".bcm", ".meta"), RobotMetaVO.class);
                    mDataStore.metaVO.setType(1);
                    mDataStore.metaVO.getUpload_status().remove("work_id");//空作品不带work_id
                    mDataStore.metaVO.setBcm_name(worksEvent.name);
                }

            }else{      //自己创建的作品
                String filePath = worksEvent.srcPath;
                // For example, srcPath '/works/w1.bcm' gives workPath '/works/w1'. The bcm itself
                // is still read from srcPath.
                int p = filePath.lastIndexOf(".");
                workPath = filePath.substring(0, p);    //去掉后缀的作品路径
                if(CreateConfigUtils.hasAutoSaveFile(workPath)){
                    CreativeFileUtil.moveFile(workPath + ".bcmc", workPath + ".bcm");
                    CreativeFileUtil.moveFile(workPath + ".metac", workPath + ".meta");
                    CreativeFileUtil.moveFile(workPath + ".userimgc", workPath + ".userimg");
                    CreativeFileUtil.moveFile(workPath + ".coverc", workPath + ".cover");
                }
                try {
                    mDataStore.userImgDictVO = CreativeFileUtil.parse(workPath + ".userimg", UserImgDictVO.class);
                } catch (Exception e) {
                    mDataStore.userImgDictVO = new UserImgDictVO();
                    mDataStore.userImgDictVO.setUser_img_dict(new HashMap<String, ImgDictVO>());
                }
                mDataStore.metaVO = CreativeFileUtil.parse(workPath + ".meta", RobotMetaVO.class);
                mDataStore.setBcmVO(CreativeFileUtil.parse(worksEvent.srcPath, RobotBcmVO.class));
            }
            // Covers a parse that returned null instead of throwing.
            if (mDataStore.userImgDictVO == null) {
                mDataStore.userImgDictVO = new UserImgDictVO();
                mDataStore.userImgDictVO.setUser_img_dict(new HashMap<String, ImgDictVO>());
            }
            // For example, '/files/works/abc' becomes '/abc' and then 'abc'.
            workUid = workPath.substring(workPath.lastIndexOf("/")).replace("/", "");
        } catch (Exception e) {
            CreativeStoreUtils.getInstance().sendErrorLog("加载bcm出错", e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bcmView.onLoadBcmError(e);
                }
            });
        }
    }

    /**
     * Computes the normal and full-screen stage boxes, in dp, for one orientation and returns them
     * in a StagePositionBean with only that orientation set. Screen sizes come from
     * CreativeStoreConstants in px. Margins are converted from dp to px for the layout math, and
     * the results are converted back to dp.
     */
    public static InitWebDateMsg.StagePositionBean calculateWebViewSize(Context context,boolean isLandscape){
        int height = CreativeStoreConstants.SYSTEM_LAND_HEIGHT;
        boolean isPad = CreateConfigManager.getInstance().isPad;

        InitWebDateMsg.StagePositionBean stagePositionBean = new InitWebDateMsg.StagePositionBean();
        InitWebDateMsg.StagePositionBean.StageLocationBean.NormalBean normal = new InitWebDateMsg.StagePositionBean.StageLocationBean.NormalBean();
        InitWebDateMsg.StagePositionBean.StageLocationBean.NormalBean fullscreen = new InitWebDateMsg.StagePositionBean.StageLocationBean.NormalBean();

        if(isLandscape){
            float top = isPad ? 72f: 62f;//顶部预留高度（工具栏+舞台间距）
            float bottom = isPad ? 128f: 90f;//底部预留高度
            // Margins in px for the arithmetic below. The top and bottom values written into the
            // box stay in dp.
            int minTop = CreativeScreenUtils.dp2px(context,top);
            int minBottom = CreativeScreenUtils.dp2px(context,bottom);
            int minRight = CreativeScreenUtils.dp2px(context, isPad ? 72 : 64);//右侧侧边区预留宽度

            // Width left over after the right side strip.
            int maxWidth = CreativeStoreConstants.SYSTEM_WIDTH - minRight;
            InitWebDateMsg.StagePositionBean.StageLocationBean stageLocationBean = new InitWebDateMsg.StagePositionBean.StageLocationBean();
            stageLocationBean.setNormal(normal);
            stageLocationBean.setFullscreen(fullscreen);
            stagePositionBean.setLandscape(stageLocationBean);


            // Tablet: the height follows from the width through WORD_RATIO, the box is
            // right-aligned, and it is centred vertically between the margins by adding the same
            // deltaY to both top and bottom.
            if (isPad) {
            // 平板：舞台宽度占可用宽度的63%
            float wRatio = 0.63f;   //舞台占横屏右区域宽度的比例
            float w = maxWidth * wRatio;
            float h = w / WORD_RATIO;

            normal.setWidth(CreativeScreenUtils.px2dp(context, w));
            normal.setHeight(CreativeScreenUtils.px2dp(context, h));
            normal.setLeft(CreativeScreenUtils.px2dp(context,  maxWidth - w));//设置左上角坐标
            normal.setRight(0);
            float deltaY = CreativeScreenUtils.px2dp(context, (height - minTop - minBottom - h) / 2);
            normal.setTop((int) (top + deltaY));
            normal.setBottom((int) (bottom  + deltaY));
            } else {
                // Phone: the stage fills the height between the margins. Here w holds that height
                // and h holds the width, w * WORD_RATIO. For example, 1000 px of height with 400
                // px of margins gives 600 px high and about 961 px wide, right-aligned.
                float w = height - minTop - minBottom;//高度
                float h = w * WORD_RATIO;
                normal.setWidth(CreativeScreenUtils.px2dp(context, h));
                normal.setHeight(CreativeScreenUtils.px2dp(context, w));
                normal.setLeft(CreativeScreenUtils.px2dp(context, maxWidth - h));
                normal.setRight(0);
                normal.setTop((int) top);
                normal.setBottom((int) bottom);
            }

            // Full screen starts at full height with the width that implies. If that is wider than
            // maxWidth, the width is clamped, the height shrinks and the box is centred
            // vertically; otherwise it is centred horizontally.
            float realHeight = height;
            float realWidth = height * WORD_RATIO;
            if(realWidth > maxWidth){
                realWidth = maxWidth;
                realHeight = realWidth / WORD_RATIO;
                float deltaY = CreativeScreenUtils.px2dp(context, (height - realHeight) / 2);
                fullscreen.setWidth(CreativeScreenUtils.px2dp(context, realWidth));
                fullscreen.setHeight(CreativeScreenUtils.px2dp(context, realHeight));
                fullscreen.setTop((int) deltaY);
                fullscreen.setBottom((int) deltaY);
                fullscreen.setRight(0);
            }else{
                fullscreen.setWidth(CreativeScreenUtils.px2dp(context, realWidth));
                fullscreen.setHeight(CreativeScreenUtils.px2dp(context, realHeight));
                fullscreen.setRight(CreativeScreenUtils.px2dp(context, (maxWidth- realWidth) / 2));
                fullscreen.setTop(0);
                fullscreen.setBottom(0);
            }
        }else{//竖屏布局
            // Portrait: the normal stage is full height and height / WORD_RATIO wide. This margin
            // conversion takes no context argument.
            int maxWidth = CreativeStoreConstants.SYSTEM_WIDTH - CreativeScreenUtils.dp2px(isPad ? 80 : 74);
            InitWebDateMsg.StagePositionBean.StageLocationBean stageLocationBean = new InitWebDateMsg.StagePositionBean.StageLocationBean();
            stageLocationBean.setNormal(normal);
            stageLocationBean.setFullscreen(fullscreen);
            stagePositionBean.setPortrait(stageLocationBean);
            normal.setHeight(CreativeScreenUtils.px2dp(context, height));
            normal.setWidth(CreativeScreenUtils.px2dp(context, height / WORD_RATIO));
            normal.setRight(0);

            // Full screen swaps the axes: height * WORD_RATIO becomes its height and height
            // becomes its width when that fits inside maxWidth; otherwise maxWidth bounds the
            // height.
            if (height * WORD_RATIO < maxWidth) {
                fullscreen.setHeight(CreativeScreenUtils.px2dp(context, height * WORD_RATIO));
                fullscreen.setWidth(CreativeScreenUtils.px2dp(context, height));
            } else {
                fullscreen.setHeight(CreativeScreenUtils.px2dp(context, maxWidth));
                fullscreen.setWidth(CreativeScreenUtils.px2dp(context, maxWidth / WORD_RATIO));
            }

        }
        return stagePositionBean;
    }

    /**
     * Width-to-height factor of the stage, used throughout calculateWebViewSize.
     */
    private static final float WORD_RATIO = 1.6014235f;

    /**
     * Fills userInfo.bcm_version from the meta, falling back to the current version for works
     * without one, then sends INIT_WEBVIEW_DATA with the work id, the switcher width in dp and the
     * stage layout. loadBcm calls it before LOAD_BCM, and only on a first load.
     */
    private void initWebviewData(final InitWebDateMsg.StagePositionBean stagePositionBean, final WebUserInfo userInfo) {
        /*
            初始化数据
         */
        if(TextUtils.isEmpty(getMetaVO().getBcm_version())){
            userInfo.bcm_version = CreativeStoreUtils.getInstance().bcmVersion;
        }else {
            userInfo.bcm_version = getMetaVO().getBcm_version();
        }
        int ratio = CreateConfigManager.getInstance().isPad ?72 : 60;//模式切换器的宽度
        mCallJsHelper.postMsg("INIT_WEBVIEW_DATA",
                new InitWebDateMsg(workId, ratio,stagePositionBean, theateConfigInfo,userInfo).toString());
    }

    /**
     * Uses the event's material package when it names one and records it as the only entry of the
     * meta's material_urls. Otherwise it reuses the first recorded package, and it leaves the
     * manager untouched when the meta has none.
     */
    private void initMaterials() {
        if (TextUtils.isEmpty(worksEvent.materialsUrl)) {//使用作品元信息中记录的素材包
            if (mDataStore.metaVO.getMaterial_urls() != null && mDataStore.metaVO.getMaterial_urls().size() > 0) {//获取素材包路径
                String materialPath = mDataStore.metaVO.getMaterial_urls().get(0);
                materialsDownloadManager = new MaterialsDownloadManager(materialPath);
                materialsDownloadManager.updateMaterialsInfo();
            }
        } else {
            // 素材包地址记录到metaVO中
            materialsDownloadManager = new MaterialsDownloadManager(worksEvent.materialsUrl);
            materialsDownloadManager.updateMaterialsInfo();
            List<String> urlStrings = new ArrayList<>();
            urlStrings.add(getWorksEvent().materialsUrl);
            mDataStore.metaVO.setMaterial_urls(urlStrings);
        }
    }

    //删除上次未删掉的图片
    private void deleteAImgsRemain() {
        // Deletes each queued path, then clears the set; the whole job runs off the main thread.
        CreativeThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = bcmView.getViewContext().getSharedPreferences("nemo", Context.MODE_PRIVATE);
                Set<String> paths = sharedPreferences.getStringSet("toDeleteImgs", new HashSet<String>());
                if (paths.size() > 0) {
                    for (String path : paths) {
                        CreativeFileUtil.deleteFile(path);
                    }
                }
                SharedPreferences.Editor editor = bcmView.getViewContext().getSharedPreferences("nemo", Context.MODE_PRIVATE).edit();
                // Putting null removes the key.
                editor.putStringSet("toDeleteImgs",null);
                editor.apply();
            }
        });
    }

    //加载已有的本地图片
    private void initLocalStyleImg() {
        // Called after LOAD_BCM returns. With local images, they are added on a worker, and
        // afterwards the current background style is reapplied and the user list refreshed on the
        // main thread. Without them, the style is reapplied at once on the calling thread.
        if (localImgInfoMsgs.size() != 0) {
            CreativeThreadPoolUtil.post(new Runnable() {
                @Override
                public void run() {
                    addLocalImgs(localImgInfoMsgs);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reapplying the scene style after the images are added lets the page
                            // show the picture it now has.
                            changeBgStyle(mDataStore.currentScene.getCurrent_style_id(),mDataStore.currentScene.getId());
                            bcmView.updateUserList();
                        }
                    });
                }
            });
        } else {
            changeBgStyle(mDataStore.currentScene.getCurrent_style_id(),mDataStore.currentScene.getId());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bcmView.updateUserList();
                }
            });
        }
    }

    /**
     * Rebuilds the store's lists from the bcm. It collects LocalImgInfoMsg entries for actor
     * styles (type 1) and scene styles (type 0) that point to files on disk, fills the scene list
     * in scenes_order, and selects the first scene. Actor styles that have a texture are skipped
     * altogether.
     */
    private void initData() {
        mDataStore.toDeleteImgPath = new HashSet<String>();
        localImgStyleId = new Vector<String>();//本地图片样式
        localImgInfoMsgs = new Vector<LocalImgInfoMsg>();
        mDataStore.toDeleteList = new HashMap<String, CreateDeleteCacheInfo>();
        RobotBcmVO bcmVO = mDataStore.getBcmVO();
        ActorsVO actorsVO = null;
        ScenesVO scensVo = null;
        if (bcmVO != null) {
            actorsVO = bcmVO.getActors();
            scensVo = bcmVO.getScenes();
        }
        //初始化路径
        Context context = bcmView.getViewContext();
        if (context != null) {
            // Left at its previous value if the view context is gone.
            basePath = context.getFilesDir() + "/" + "nemo_users_db/";
        }
        //强制检查bcm
        mDataStore.checkBcm(true);
        UserImgDictVO userImgDictVO = mDataStore.userImgDictVO;
        //初始化本地图片数据
        if (userImgDictVO != null) {
            for (Map.Entry<String, ImgDictVO> t : userImgDictVO.getUser_img_dict().entrySet()) {
                ImgDictVO imgDictVO = t.getValue();
                localImgStyleId.add(imgDictVO.getId());
            }
        } else {
            mDataStore.userImgDictVO = new UserImgDictVO();
            mDataStore.userImgDictVO.setUser_img_dict(new HashMap<String, ImgDictVO>());
        }
        mDataStore.actors = new Vector<ActorVO>();
        mDataStore.scenes = new Vector<SceneVO>();
        mDataStore.actorNameList = new HashSet<String>();
        //加载角色列表数据
        if (actorsVO != null && actorsVO.getActors_dict() != null) {
            // Actor names are gathered so that renames and new actors can avoid duplicates.
            for (Map.Entry<String, ActorVO> t : actorsVO.getActors_dict().entrySet()) {
                ActorVO actorVO = t.getValue();
                mDataStore.actorNameList.add(actorVO.getName());
                if (actorVO.getStyles() != null) {
                    for (String styleId : actorVO.getStyles()) {
                        StyleVO styleVO = null;
                        if (bcmVO.getStyles() != null && bcmVO.getStyles().getStyles_dict() != null) {
                            styleVO = bcmVO.getStyles().getStyles_dict().get(styleId);
                        }
                        if (styleVO != null && !TextUtils.isEmpty(styleVO.getTexture())) {
                            continue;
                        }
                        // A style found in the user image dictionary is a user picture. Its id is
                        // removed after use, so a second reference to the same style falls through
                        // to the package lookup.
                        int index = localImgStyleId.indexOf(styleId);
                        if (mDataStore.userImgDictVO != null && mDataStore.userImgDictVO.getUser_img_dict().size() > 0 &&
                                localImgStyleId.size() > 0 && index >= 0) {
                            //本地图片
                            LocalImgInfoMsg msg = new LocalImgInfoMsg(1);
                            msg.setStyle_id(styleId);
                            if (styleVO != null && styleVO.getCenter_point() != null) {
                                msg.setCenter_point(new CenterPoint(styleVO.getCenter_point().getX(), styleVO.getCenter_point().getY()));
                            } else {
                                msg.setCenter_point(new CenterPoint(0.0, 0.0));
                            }
                            msg.setEntity_id(actorVO.getId());
                            // A path already set on the style wins over the dictionary path, which
                            // is relative to basePath.
                            if (styleVO != null && !TextUtils.isEmpty(styleVO.path)) {
                                msg.setLocalPath(styleVO.path);
                            } else {
                                ImgDictVO imgDictVO = mDataStore.userImgDictVO.getUser_img_dict().get(styleId);
                                if (imgDictVO != null) {
                                    msg.setLocalPath(basePath + imgDictVO.getPath());
                                }
                            }
                            localImgInfoMsgs.add(msg);
                            localImgStyleId.remove(index);
                        } else {
                            // 从素材包的角色素材中查找本地路径
                            if (styleVO == null || materialsDownloadManager == null) {
                                continue;
                            }
                            // The picture may come from the material package. The resolved path is
                            // stored on the style even when empty, and only a non-empty path
                            // produces a message.
                            String qiniuUrl = styleVO.getUrl();
                            String localPath = materialsDownloadManager.getLocalPathFromUrl(MaterialsDownloadManager.Companion.getActorPath(materialsDownloadManager.getDownloadUrl()), materialsDownloadManager.getActorMaterials(), qiniuUrl);
                            styleVO.path = localPath;
                            if (!TextUtils.isEmpty(localPath)) {
                                LocalImgInfoMsg msg = new LocalImgInfoMsg(1);
                                msg.setStyle_id(styleId);
                                if (styleVO.getCenter_point() != null) {
                                    msg.setCenter_point(new CenterPoint(styleVO.getCenter_point().getX(), styleVO.getCenter_point().getY()));
                                } else {
                                    msg.setCenter_point(new CenterPoint(0.0, 0.0));
                                }
                                msg.setEntity_id(actorVO.getId());
                                msg.setLocalPath(localPath);
                                localImgInfoMsgs.add(msg);
                            }
                        }
                    }
                }
            }
        }

        //背景图片处理
        if (scensVo != null && scensVo.getScenes_dict() != null && scensVo.getScenes_order() != null) {
            // Scenes are visited in scenes_order, so mDataStore.scenes keeps that order; an id
            // with no entry in the dictionary adds null.
            for (int i = 0; i < scensVo.getScenes_order().size(); i++) {
                SceneVO sceneVO = scensVo.getScenes_dict().get(scensVo.getScenes_order().get(i));
                if (sceneVO != null && sceneVO.getStyles()!=null) {
                    for (String styleId : sceneVO.getStyles()) {
                        int index = localImgStyleId.indexOf(styleId);
                        if (index >= 0) {
                            //本地图片
                            if (sceneVO.getStyles() != null) {
                                LocalImgInfoMsg msg = new LocalImgInfoMsg(0);
                                msg.setStyle_id(styleId);
                                msg.setCenter_point(new CenterPoint(0.0, 0.0));
                                msg.setEntity_id(sceneVO.getId());
                                if (bcmVO != null && bcmVO.getStyles() != null &&
                                        bcmVO.getStyles().getStyles_dict() != null &&
                                        bcmVO.getStyles().getStyles_dict().get(styleId) != null) {
                                    StyleVO styleVO = bcmVO.getStyles().getStyles_dict().get(styleId);
                                    if (TextUtils.isEmpty(styleVO.path)) {
                                        ImgDictVO imgDictVO = mDataStore.userImgDictVO.getUser_img_dict().get(styleId);
                                        if (imgDictVO != null) {
                                            msg.setLocalPath(basePath + imgDictVO.getPath());
                                        }
                                    } else {
                                        msg.setLocalPath(styleVO.path);
                                    }
                                }
                                localImgInfoMsgs.add(msg);
                                localImgStyleId.remove(index);
                            }
                        } else {
                            // Unlike in the actor loop, scene styles that have a texture are
                            // skipped only here, after the user image check.
                            StyleVO styleVO = bcmVO.getStyles().getStyles_dict().get(styleId);
                            // 从素材包的场景素材中查找本地路径
                            if (styleVO == null || materialsDownloadManager == null || !TextUtils.isEmpty(styleVO.getTexture())) {
                                continue;
                            }
                            String qiniuUrl = styleVO.getUrl();
                            String localPath = materialsDownloadManager.getLocalPathFromUrl(MaterialsDownloadManager.Companion.getScenePath(materialsDownloadManager.getDownloadUrl()), materialsDownloadManager.getSceneMaterials(), qiniuUrl);
                            styleVO.path = localPath;
                            if (!TextUtils.isEmpty(localPath)) {
                                LocalImgInfoMsg msg = new LocalImgInfoMsg(0);
                                msg.setStyle_id(styleId);
                                msg.setCenter_point(new CenterPoint(styleVO.getCenter_point().getX(), styleVO.getCenter_point().getY()));
                                msg.setEntity_id(sceneVO.getId());
                                msg.setLocalPath(localPath);
                                localImgInfoMsgs.add(msg);
                            }
                        }
                    }
                }
                mDataStore.scenes.add(sceneVO);
            }
        }

        //设置当前场景为场景列表中第一个
        if (!mDataStore.scenes.isEmpty()) {
            // With no scenes, currentScene keeps its prior value and initActorList does not run.
            mDataStore.currentScene = mDataStore.scenes.get(0);
            mDataStore.initActorList(mDataStore.scenes.get(0));
            mDataStore.initSoundList();
        }
    }


    public void hideBlockError() {
        mCallJsHelper.postMsg("HIDE_ERROR_TOAST", "");
    }


    public Vector<SoundVO> getSounds() {
        return mDataStore.sounds;
    }

    public String getExitSoundName() {
        return mDataStore.getExitSoundName();
    }

    //获取不包括exclude的所有名字
    public String getExitSoundName(String exclude) {
       return mDataStore.getExitSoundName(exclude);
    }

    //获取内部自己录音列表的已存在的所有名字
    public String getExitRecordSoundName() {
        return mDataStore.getExitRecordSoundName();
    }

    //获取内部自己录音列表的已存在的所有名字
    public String[] getExitRecordSoundNameArray() {
        // The names string is ':'-separated.
        return mDataStore.getExitRecordSoundName().split(":");
    }

    public int addSounds(List<MaterialActorBean> list) {
        return mDataStore.addSounds(list);
    }

    /**
     * 为保存的文件起一个唯一的名字
     * @param list
     */
    public void getNewRecordNameByNum(List<MaterialActorBean> list) {
        // Suffixes each name with one more than the highest '-N' already in use. For example,
        // existing 'rec-1' and 'rec-3' turn 'rec' into 'rec-4'; a bare existing 'rec' alone gives
        // 'rec-1'; and with no match getMaxIndex returns -1 and the name is kept. Names in the
        // list are not added to the existing set, so two beans with the same name get the same
        // result.
        for (MaterialActorBean bean : list) {
            String name = bean.getName();
            int maxNum = getMaxIndex(name+"-");
            if (maxNum == 0) {
                bean.setName(name + "-1");
            } else if(maxNum>0) {
                bean.setName(name + "-" + (maxNum + 1));
            }
        }
    }

    /**
     * Splits each existing name on the literal front. A name of front plus digits yields ['',
     * digits] and counts that number; a name equal to front without its dash counts as 0; anything
     * else, such as 'rec-x' or 'myrec-2', is ignored.
     */
    private int getMaxIndex(String front) {
        String[] sNameList = getExistsSoundNames().split(":");
        int index=-1;
        // Skips the loop when there are no names, which split leaves as a single empty string.
        if (!(sNameList.length==0 ||(sNameList.length==1&&TextUtils.isEmpty(sNameList[0])))) {
            for (String string:sNameList) {
                if (TextUtils.isEmpty(string)) {
                    continue;
                }
                // Pattern.quote keeps characters in the name from acting as regex syntax.
                String arr[] = string.split(Pattern.quote(front+""));
                if (arr.length > 0) {
                    if (arr[0].equals("")&&arr.length == 2) {
                        try {
                            index = Math.max(Integer.parseInt(arr[1]), index);
                        } catch (NumberFormatException e) {
                            // 后缀不是整数，说明是其它类型的名字，不处理
                        }
                    } else if ((arr[0]+"-").equals(front)&&arr.length == 1) {
                        index = Math.max(0, index);
                    }
                }
            }
        }

        return index;
    }

    /**
     * 替换MidiList的一个item
     * @param midi
     */
    public void updateMidi(MaterialActorBean midi) {
        mDataStore.updateMidi(midi);
    }

    //三轴旋转
    public void onTiltRecive(TiltMsg msg) {
        //将三轴的旋转信息回传
        mCallJsHelper.postMsg("ON_RECIEVE_TILT", msg.toString());
    }

    /**
     * 删除声音
     *
     * @param soundVO
     */
    public void removeSound(SoundVO soundVO) {
        // Recordings live under getRecordPath, so the store is given that folder as well.
        mDataStore.removeSound(soundVO,getRecordPath());
    }

    /**
     * 复制声音
     *
     * @param soundVO
     */
    public void copySound(SoundVO soundVO,int index) {
        mDataStore.copySound(soundVO,getRecordPath(),index);
    }

    /**
     * Queues one download per missing name, from the cloud base plus the name to the local base
     * plus the same name, then starts the queue. clearTask first drops tasks left from an earlier
     * check.
     */
    private void downloadCloudMaterial(CloudMaterialDownloadQueueManager.DownloadStatusListener listener) {
        if (cloudMaterialDownloadQueueManager == null) {
            cloudMaterialDownloadQueueManager = new CloudMaterialDownloadQueueManager();
        }
        cloudMaterialDownloadQueueManager.setmStatusListener(listener);
        cloudMaterialDownloadQueueManager.clearTask();
        String url = "";
        String descFile = "";
        for (String cloudName : needDownloadCloudMatrial) {
            //获取下载云端素材路径
            url = RobotCreativeCenterUtils.getInstance().baseCloudMaterialPath + cloudName;
            //获取本地保存路径
            descFile = RobotCreativeCenterUtils.getInstance().basePath + cloudName;
            //添加云端文件下载地址
            DownloadFile downloadFile = new DownloadFile(url, descFile);
            cloudMaterialDownloadQueueManager.addTask(downloadFile);
        }
        cloudMaterialDownloadQueueManager.startTask();


    }

    public void addLocalImgs(List<LocalImgInfoMsg> list) {
        mDataStore.addLocalImgs(list);
    }

    public List<ActorVO> getActors() {
        return mDataStore.actors;
    }

    public RobotBcmVO getBcmVO() {
        return mDataStore.getBcmVO();
    }

    //是否显示隐藏
    public boolean hideEnable() {
        return theateConfigInfo.enable_hide;
    }

    public UserImgDictVO getUserImgDictVO() {
        return mDataStore.userImgDictVO;
    }

    /**
     * 获取本地图片路径
     *
     * @param materialActorBean
     * @return
     */
    public String getLocalImgPath(MaterialActorBean materialActorBean) {
        // Bean paths are relative to basePath.
        return basePath + materialActorBean.getPath();
    }

    /**
     * 加载bcm
     */
    public void loadBcm(final boolean isReload) {
        // The work runs on a worker thread. A first load computes the stage layout and sends
        // INIT_WEBVIEW_DATA before the bcm; reloads skip that step. A copy of the bcm is sent, so
        // the edits below stay out of the stored model.
        CreativeThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                if(!isReload){
                    stagePositionBean = calculateWebViewSize(bcmView.getViewContext(), worksEvent.isLandscapeStage());
                    initWebviewData(stagePositionBean, bcmView.initUserInfo());
                }



                final RobotBcmVO temp = mDataStore.getBcmVO().copy();
                if (temp.getAudios() != null && temp.getAudios().getSounds() != null) {
                    Map<String, SoundVO> soundVOS = temp.getAudios().getSounds();
                    Iterator<String> iterator = soundVOS.keySet().iterator();
                    while (iterator.hasNext()) {
                        String id = iterator.next();
                        SoundVO soundVO = soundVOS.get(id);
                        // MIDI sounds travel inline: the .mid file under record/ is read and
                        // stored as Base64 on the copy only.
                        if (soundVO != null && soundVO.getExt().equals("mid")) {
                            String srcPath = getRecordPath() + "/" + "record/" + soundVO.getId() + ".mid";
                            soundVO.setMidi(CreativeCommonUtil.fileToBase64(srcPath));
                        }
                    }
                }
                // Chooses which actor the page selects. With hiding enabled it is the last actor
                // in the scene list that is not hidden in edit; otherwise it is simply the last
                // actor. For example, actors [a, b, c] with c hidden gives b.
                SceneVO sceneVO = temp.getScenes().getScenes_dict().get(temp.getScenes().getCurrent_scene());
                if (sceneVO != null) {
                    if (sceneVO.getActors() != null && sceneVO.getActors().size() > 0) {
                        //处理隐藏功能
                        if (hideEnable()) {
                            if (temp.getActors().getActors_dict() != null && temp.getActors().getActors_dict().size() > 0) {
                                for (int i = sceneVO.getActors().size() - 1; i >= 0; i--) {
                                    ActorVO actorVO = temp.getActors().getActors_dict().get(sceneVO.getActors().get(i));
                                    if (actorVO != null && !actorVO.isHidden_in_edit()) {
                                        temp.getActors().setCurrent_actor(sceneVO.getActors().get(i));
                                        break;
                                    }
                                }
                            }
                        } else {
                            int size = sceneVO.getActors().size();
                            temp.getActors().setCurrent_actor(sceneVO.getActors().get(size - 1));
                        }
                    }
                }
                // When the page acknowledges LOAD_BCM, local images are pushed, auto-save is
                // allowed and the view is told on the main thread.
                mCallJsHelper.postMsg("LOAD_BCM", temp.toString(), false, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object retValue) {
                        initLocalStyleImg();
                        isLoadFinish = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bcmView.loadBcmDone();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * 检查需要下载的云端素材
     */

    public void checkMaterial() {
        // A style texture or sound url that starts with 'res' names a cloud file. It is queued
        // when the file is not on disk, and for styles only when it is also not a bundled base
        // material. Downloads then start if the network is up, an error is shown if it is not, and
        // with nothing to fetch downloadStatusListener completes at once.
        final RobotBcmVO bcmVO = mDataStore.getBcmVO();
        StyleVO styleVO = null;
        needDownloadCloudMatrial.clear();
        //检查并加入需要下载的云端素材
        if (bcmVO != null && bcmVO.getStyles() != null && bcmVO.getStyles().getStyles_dict() != null) {
            for (Map.Entry<String, StyleVO> t : bcmVO.getStyles().getStyles_dict().entrySet()) {
                File f = null;
                styleVO = t.getValue();
                if (styleVO != null && !TextUtils.isEmpty(styleVO.getTexture())) {
                    if (styleVO.getTexture().startsWith("res")) {//云端素材
                        //不是本地基础素材，需要下载
                        if (!CreativeBaseMaterialUtils.getInstance().isLocalBaseMaterial(styleVO.getTexture())) {
                            if (styleVO.path != null) {
                                f = new File(styleVO.path);
                            }
                            // A style with no path counts as missing.
                            if (f == null || !f.exists()) {
                                needDownloadCloudMatrial.add(styleVO.getTexture());
                            }
                        }
                    }
                }
            }
        }
        if (bcmVO != null && bcmVO.getAudios() != null && bcmVO.getAudios().getSounds() != null) {
            SoundVO soundVO = null;
            for (Map.Entry<String, SoundVO> t : bcmVO.getAudios().getSounds().entrySet()) {
                soundVO = t.getValue();
                if (soundVO != null && !TextUtils.isEmpty(soundVO.getUrl())) {
                    if (soundVO.getUrl().startsWith("res")) {//云端素材
                        File f = new File(RobotCreativeCenterUtils.getInstance().basePath + soundVO.getUrl());
                        if (!f.exists()) {
                            needDownloadCloudMatrial.add(soundVO.getUrl());
                        }
                    }
                }
            }
        }
        if (needDownloadCloudMatrial.size() > 0) {
            boolean isNetOk = CreativeNetworkHelper.isConnect(bcmView.getViewContext());
            if (isNetOk) {
                downloadCloudMaterial(new CloudMaterialDownloadQueueManager.DownloadStatusListener() {

                    // totaltask is captured when the listener is created, from the list that was
                    // just filled.
                    int progress = 0;
                    int totaltask = needDownloadCloudMatrial.size();
                    int complete = 0;

                    @Override
                    public void onStart(DownloadFile downloadFile) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bcmView.onStartLoadCloudBaseMaterial();
                            }
                        });
                    }


                    @Override
                    public void onNext(DownloadFile downloadFile) {
                        // Only finished files count. For example, 3 of 4 done reports 3 * 100 / 4
                        // = 75.
                        if (downloadFile.getProgress() == 100) {
                            complete++;
                            if (totaltask != 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bcmView.onLoadCloudBaseMaterialProgress(complete * 100 / totaltask);
                                    }
                                });
                            }
                        }
                    }

                    // Only the view hears about errors here; downloadStatusListener is told only
                    // from onCompleted.
                    @Override
                    public void onError(DownloadFile downloadFile, final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bcmView.onLoadCloudBaseMaterialError();
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        //云端资源下载完成
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // downloadStatusListener is either the constructor's listener or,
                                // on reload, the one from initWhenReload that carries the reload
                                // forward.
                                bcmView.onLoadCloudBaseMaterialDone();
                                downloadStatusListener.onCompleted();
                            }
                        });
                    }
                });
            } else {
                // No network: only the view is told. downloadStatusListener.onCompleted is not
                // called on this path, so a reload waiting on it does not continue.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bcmView.onLoadCloudBaseMaterialError();
                    }
                });
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadStatusListener.onCompleted();
                }
            });
        }
    }


    /**
     * 根据actorId获取角色
     *
     * @param actorId
     * @return
     */
    public ActorVO getActorById(String actorId) {
        return mDataStore.getActorById(actorId);
    }

    /**
     * 选中某个角色
     *
     * @param actorVO
     * @param isSelected
     */
    public void selectActor(ActorVO actorVO, boolean isSelected) {
        mDataStore.selectActor(actorVO, isSelected, true);
    }


    /**
     * 设置竖屏
     */
    public void portrait() {
        // portrait sends true in FullScreenChangeMsg and landscape sends false.
        mCallJsHelper.postMsg("THEATRE_FULL_SCREEN", new FullScreenChangeMsg(true).toString());
    }

    /**
     * 设置横屏
     */
    public void landscape() {
        mCallJsHelper.postMsg("THEATRE_FULL_SCREEN", new FullScreenChangeMsg(false).toString());
    }

    /**
     * 显示搭积木页面
     *
     * @param isHidden
     */
    public void showBlock(boolean isHidden) {
        // The flag is inverted: isHidden true sends 'false' as the theatre's visibility.
        mCallJsHelper.postMsg("SET_THEATRE_VISIBLE", isHidden ? "false" : "true");
    }

    /**
     * 选中出错的actor
     *
     * @param msg
     */
    public void selectErrorActor(BlockErrorMsg msg) {
        //判断出错的实体，选中它
        String sceneId = msg.getScene_id();
        // Selects the entity whose blocks raised the error. An error in the background selects the
        // last entry of mDataStore.actors, which is the background entry; other ids are looked up
        // in the actor dictionary. If the error lies in another scene, that scene is selected
        // first, so that currentActor and actors match it before the checks run.
        String entityId = msg.getError_entity();
        if (sceneId.equals(mDataStore.currentScene.getId())) {//在当前页面
            // Already the current actor, so nothing changes.
            if (entityId.equals(mDataStore.currentActor.getId())) {//如果出错的积木就在当前角色

            } else if (entityId.equals(mDataStore.currentScene.getId())) {//如果出错的就在背景
                selectActor(mDataStore.actors.get(mDataStore.actors.size() - 1), true);
            } else {
                selectActor(mDataStore.getBcmVO().getActors().getActors_dict().get(entityId), true);
            }
        } else {//在其它页面
            SceneVO sceneVO = mDataStore.getBcmVO().getScenes().getScenes_dict().get(sceneId);
            mDataStore.selectScene(mDataStore.scenes.indexOf(mDataStore.currentScene)
                    , mDataStore.scenes.indexOf(sceneVO), true, false);
            if (entityId.equals(mDataStore.currentActor.getId())) {//如果出错的积木就在当前角色

            } else if (entityId.equals(mDataStore.currentScene.getId())) {//如果出错的就在背景
                selectActor(mDataStore.actors.get(mDataStore.actors.size() - 1), true);
            } else {
                selectActor(mDataStore.getBcmVO().getActors().getActors_dict().get(entityId), true);
            }
        }
    }

    public void selectEntity(SelectEntityMsg msg) {        //根据sceneId、entityId选中Entity
        String sceneId = msg.getScene_id();
        String actorId = msg.getActor_id();
        if (TextUtils.isEmpty(actorId)) {       //即entityId为sceneId
            actorId = sceneId;
        }//该语句后，actorId即entityId
        mDataStore.selectEntity(sceneId,actorId, true);
    }

    /**
     * 选中背景
     */
    public void selectScene(int fromIndex, int toIndex, boolean scroll, boolean createNew) {
        mDataStore.selectScene(fromIndex, toIndex, scroll, createNew);
    }


    /**
     * 显示隐藏某个角色
     *
     * @param actorVO
     * @param show
     * @param noRecord
     */
    public void showActor(ActorVO actorVO, boolean show, boolean noRecord) {
        // Updates the model, records an undo entry holding the opposite visibility unless noRecord
        // is set, then posts the change. noRecord lets a caller change visibility without pushing
        // an undo entry.
        if (actorVO == null) {
            return;
        }
        actorVO.setVisible(show);
        ActorSetPropertyInfo info = new ActorSetPropertyInfo("visible", show, actorVO.getId());
        String value = CreativeGsonUtil.getInstance().toJsonStr(info);
        if (!noRecord) {
            // Type code 1, holding the previous state (!show) to restore.
            CreateOptionActorShow optionActorShow = new CreateOptionActorShow(actorVO, !show);
            CreateOptionInfo optionInfo = new CreateOptionInfo(1, optionActorShow);
            operationCacheManager.addRevokeOperation(optionInfo);
        }
        mCallJsHelper.postMsg("ACTOR_SET_PROPERTY", value);
    }


    public void changeAllCenterPbyActor(ActorVO actorVO, HashMap<String, CenterPoint> map) {
        mDataStore.changeAllCenterPbyActor(actorVO, map);
    }


    /**
     * 显示隐藏背景
     *
     * @param sceneId
     * @param show
     * @param noRecord
     */
    public void showBackground(String sceneId, boolean show, boolean noRecord) {
        // Visibility is set on the current scene object and, if the last actor entry is the
        // background, on that entry as well. The message and the undo entry use sceneId as given.
        SceneVO sceneVO = mDataStore.currentScene;
        sceneVO.setVisible(show);
        ActorVO background = mDataStore.actors.get(mDataStore.actors.size() - 1);
        if (background.isBackground) {
            background.setVisible(show);
        }
        ScreenPropertyInfo screenPropertyInfo = new ScreenPropertyInfo("visible", show, sceneId);
        String value = CreativeGsonUtil.getInstance().toJsonStr(screenPropertyInfo);
        if (!noRecord) {
            CreateOptionBackgroundShow optionBackgroundShow = new CreateOptionBackgroundShow(sceneId, !show);
            CreateOptionInfo optionInfo = new CreateOptionInfo(9, optionBackgroundShow);
            operationCacheManager.addRevokeOperation(optionInfo);
        }
        mCallJsHelper.postMsg("SCENE_SET_PROPERTY", value);
    }

    /**
     * 改变角色旋转角度
     *
     * @param actorId
     * @param num
     */
    public void changeActorRotation(String actorId, double num) {
        // Takes degrees and sends radians: 90 becomes PI / 2, about 1.5708. The shared map from
        // getCleanMap is serialized by toString before any other call can clear it.
        Map<String, Object> propertyProperty = getCleanMap();
        num = num * Math.PI / 180d;
        propertyProperty.put("rotation", num);
        ActorProptyChangeMsg actorProptyChangeMsg = new ActorProptyChangeMsg(actorId, "rotation", propertyProperty);
        mCallJsHelper.postMsg("ACTOR_SET_PROPERTY", actorProptyChangeMsg.toString());
    }

    /**
     * 改变角色的锁定状态
     *
     * @param actorId
     * @param isLocked
     * @param hiddenInEdit
     * @param noRecord
     */
    public void changeActorLockedStatus(String actorId, boolean isLocked,boolean hiddenInEdit, boolean noRecord) {
        //改变锁定状态
        ActorVO actorVO = getActorById(actorId);
        // The copy is taken before the change so that undo can restore it, under type 18 in
        // addActorPropertyRevoke.
        ActorVO other = actorVO.copy();
        actorVO.setLocked(isLocked);
        actorVO.setHidden_in_edit(hiddenInEdit);
        changeActorLockedStatus(actorId, isLocked,hiddenInEdit);
        if (!noRecord) {
            addActorPropertyRevoke(18,other,actorVO);
        }
    }


    /**
     * 改变角色的锁定和隐藏状态
     *
     * @param actorId
     * @param isLocked
     * @param hiddenInEdit
     */
    private void changeActorLockedStatus(String actorId, boolean isLocked,boolean hiddenInEdit) {
        // Both flags go to the page in one ACTOR_SET_PROPERTIES message, as a two-item list.
        ActorSetPropertyInfo info = new ActorSetPropertyInfo("locked", isLocked, actorId);
        ActorSetPropertyInfo info2 = new ActorSetPropertyInfo("hidden_in_edit", hiddenInEdit, actorId);

        List<ActorSetPropertyInfo> infoList = new ArrayList<>();
        infoList.add(info);
        infoList.add(info2);
        String value = CreativeGsonUtil.getInstance().toJsonStr(infoList);
        mCallJsHelper.postMsg("ACTOR_SET_PROPERTIES", value);
    }

    /**
     * 改变角色的大小
     *
     * @param actorId
     * @param num
     */
    public void changeActorScale(String actorId, double num, HashMap<String, CenterPoint> map) {
        // styles_center_point carries the new centre of each style id along with the scale.
        Map<String, Object> propertyProperty = getCleanMap();
        propertyProperty.put("scale", num);
        propertyProperty.put("styles_center_point", map);
        ActorProptyChangeMsg actorProptyChangeMsg = new ActorProptyChangeMsg(actorId, "scale", propertyProperty);
        mCallJsHelper.postMsg("ACTOR_SET_PROPERTY", actorProptyChangeMsg.toString());
    }

    /**
     * 改变角色位置
     *
     * @param actorId
     * @param x
     * @param y
     */
    public void changeActorPosition(String actorId, double x, double y) {
        Map<String, Object> propertyProperty = getCleanMap();
        propertyProperty.put("x", x);
        propertyProperty.put("y", y);
        ActorProptyChangeMsg actorProptyChangeMsg = new ActorProptyChangeMsg(actorId, "position", propertyProperty);
        mCallJsHelper.postMsg("ACTOR_SET_PROPERTY", actorProptyChangeMsg.toString());
    }



    /**
     * 重命名
     *
     * @param name
     * @param actorVO
     * @param noRecord
     */
    public void renameActor(String name, ActorVO actorVO, boolean noRecord) {
        // The old name is removed from actorNameList before the new one is built, so renaming to
        // the current name does not pick up a suffix by clashing with itself. The entry in the
        // bcm's actor dictionary is renamed as well.
        String oldName = actorVO.getName();
        mDataStore.actorNameList.remove(actorVO.getName());
        String newName = CreateConfigUtils.buildNewName(name, mDataStore.actorNameList);
        actorVO.setName(newName);
        mDataStore.actorNameList.add(newName);
        //更新bcm对象数据
        mDataStore.getBcmVO().getActors().getActors_dict().get(actorVO.getId()).setName(newName);
        ActorSetPropertyInfo info = new ActorSetPropertyInfo("name", newName, actorVO.getId());
        String value = CreativeGsonUtil.getInstance().toJsonStr(info);
        if (!noRecord) {
            CreateOptionActorRename optionActorRename = new CreateOptionActorRename(actorVO, oldName, newName);
            CreateOptionInfo optionInfo = new CreateOptionInfo(7, optionActorRename);
            operationCacheManager.addRevokeOperation(optionInfo);
        }
        mCallJsHelper.postMsg("ACTOR_SET_PROPERTY", value);
    }

    /**
     * 复制
     *
     * @param actorVO
     */
    public void copyActor(final ActorVO actorVO) {
        mDataStore.copyActor(actorVO);
    }

    /**
     * 新增角色
     *
     * @param materialActorBeans
     */
    public void addActors(List<MaterialActorBean> materialActorBeans) {
        // Builds one ActorVO per bean, placed at the origin with scale 100 in the current scene. A
        // bean without a URL list is a user picture: one style whose path is basePath plus the
        // bean path, also recorded in the user image dictionary. Otherwise each URL becomes a
        // style, whose file path comes from the resource path at the same index when the bean has
        // resource paths, or from the texture when it has none.
        CreativeStoreUtils.getInstance().sendEventLog("角色页面", "添加角色成功",null);
        List<ActorVO> list = new ArrayList<ActorVO>();
        List<StyleVO> temp = new ArrayList<StyleVO>();
        // Holds 0..n-1 in bean order and is not reversed along with list.
        List<Integer> insertIndexes = new ArrayList<>();//添加的角色位置
        for(int i=0;i<materialActorBeans.size();i++){
            ActorVO actorVO=new ActorVO();
            actorVO.setId(createUUId());//id
            actorVO.setName(CreateConfigUtils.buildNewName(materialActorBeans.get(i).getName(), mDataStore.actorNameList));
            actorVO.setScale(100.0);
            actorVO.setX(0.0);
            actorVO.setY(0.0);
            actorVO.setScene_id(mDataStore.currentScene.getId());
            actorVO.setBlocksXML("");
            actorVO.setVisible(true);
            Vector<String> styles = new Vector<>();
            MaterialActorBean materialActorBean = materialActorBeans.get(i);
            if (materialActorBean.getUrl()==null||materialActorBean.getUrl().size()==0) {//判断是用户选择的图片素材还是素材库中的素材
                String skinId = createUUId();
                styles.add(skinId);
                // createStyle stores a 'res…' URL as the texture and any other value as url.
                StyleVO styleVO = createStyle(skinId, materialActorBeans.get(i).getName(), materialActorBean.qiniuUrl, materialActorBean.getCenterPoint());
                styleVO.path = basePath + materialActorBean.getPath();
                temp.add(styleVO);
                mDataStore.getBcmVO().getStyles().getStyles_dict().put(skinId, styleVO);
                ImgDictVO imgDictVO = new ImgDictVO();
                imgDictVO.setId(skinId);
                imgDictVO.setPath(materialActorBeans.get(i).getPath());
                mDataStore.userImgDictVO.getUser_img_dict().put(skinId,imgDictVO);

            } else {
                for (int j = 0; j < materialActorBeans.get(i).getUrl().size(); j++) {
                    String skinId = createUUId();
                    styles.add(skinId);
                    StyleVO styleVO = createStyle(skinId, materialActorBeans.get(i).getName(), materialActorBeans.get(i).getUrl().get(j), materialActorBeans.get(i).getCenterPoint());
                    temp.add(styleVO);
                    String path = styleVO.getTexture();
                    List<String> imgPaths = materialActorBeans.get(i).getResourcePathList();
                    // When non-empty, the resource path list is indexed by j, so it must be at
                    // least as long as the URL list.
                    if (imgPaths.size() > 0) {
                        String imgPath = imgPaths.get(j);
                        styleVO.path = CreativeBaseMaterialUtils.getInstance().getMaterialPath(imgPath);//转换原有路径
                    } else {
                        styleVO.path = CreativeBaseMaterialUtils.getInstance().getMaterialPath(path);
                    }
                    mDataStore.getBcmVO().getStyles().getStyles_dict().put(skinId,styleVO);
                }
            }
            // The first style becomes current. An empty or null URL list takes the user-picture
            // branch, so styles is never empty here.
            actorVO.setCurrent_style_id(styles.get(0));
            actorVO.setStyles(styles);
            // 记录插入的顺序
            insertIndexes.add(i);
            list.add(actorVO);
        }

        Collections.reverse(list);  // 先翻转，使角色顺序和web端角色对应
        mDataStore.addActors(list,temp,insertIndexes,false);
    }

    /**
     * Single-actor delete: wraps the actor in a list with fromCache false. The page-driven
     * deleteActors passes true as the store's last argument instead.
     */
    public void deleteActor(ActorVO actorVO) {
        List<ActorVO> actors = new ArrayList<>();
        actors.add(actorVO);
        deleteActor(actors, false);
    }

    /**
     * 删除角色
     *
     * @param actorVO
     */
    private void deleteActor(List<ActorVO> actorVO, boolean fromCache) {
        mDataStore.deleteActorInCache(actorVO,fromCache,false);
    }


    /**
     * A null centre point becomes (0, 0). A URL starting with 'res' names a material and goes to
     * texture; anything else, including null or empty, goes to url.
     */
    private StyleVO createStyle(String id, String name, String URL, CenterPoint point) {
        StyleVO styleVO = new StyleVO();
        styleVO.setId(id);
        styleVO.setName(name);
        if (point == null) {
            point = new CenterPoint(0.0, 0.0);
        }
        styleVO.setCenter_point(point);
        if (!TextUtils.isEmpty(URL) && URL.startsWith("res")) {
            styleVO.setTexture(URL);
        } else {
            styleVO.setUrl(URL);
        }
        return styleVO;
    }

    //复制样式
    public StyleVO softCopyStyle(String skinId, String name, int copyIndex) {
        // A fresh id is generated here for the copy.
        return mDataStore.softCopyStyle(skinId,createUUId(),name,copyIndex);
    }


    /**
     * 显示变中心页面
     */
    public void showActorPivotEdit() {
        mCallJsHelper.postMsg("ACTOR_PIVOT_EDIT", "true");
    }

    /**
     * 隐藏变中心页面
     */
    public void hideActorPivotEdit() {
        mCallJsHelper.postMsg("ACTOR_PIVOT_EDIT", "false");
    }


    /**
     * 回到初始中心位置
     */
    public void resetCenter() {
        mCallJsHelper.postMsg("ACTOR_PIVOT_RESET", "");
    }

    /**
     * 获取图片的加载地址
     * 云端图片，或者 本地的图片
     *
     * @param styleId
     * @return
     */
    public String getStyleUrl(String styleId) {
        // Resolution order: an unknown style gives the bundled placeholder; a style without a
        // texture gives its path, or else the user image file under basePath; a 'file…' texture is
        // returned as is; any other texture goes through the material path lookup.
        StyleVO styleVO = mDataStore.getBcmVO().getStyles().getStyles_dict().get(styleId);
        if (styleVO == null) {
            return "file:///android_asset/webview/res/drawable/lost_actor.png";
        }
        String url = styleVO.getTexture();
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(styleVO.path)) {
                return styleVO.path;
            } else {
                ImgDictVO imgDictVO = mDataStore.userImgDictVO.getUser_img_dict().get(styleVO.getId());
                if (imgDictVO == null) {
                    // A style with no texture, no path and no dictionary entry is rewritten in the
                    // model to the placeholder texture and asset path, so the next call takes the
                    // path branch.
                    styleVO.setTexture("res/drawable/lost_actor.png");
                    styleVO.path = "file:///android_asset/webview/res/drawable/lost_actor.png";
                    return "file:///android_asset/webview/res/drawable/lost_actor.png";
                }
                return "file://" + basePath + imgDictVO.getPath();
            }
        } else if (url.startsWith("file")) {//本地
            return url;
        } else {//云端
            return CreativeBaseMaterialUtils.getInstance().getMaterialPath(url);
        }
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        // Stops pending cloud downloads and the auto-save timer, releases the store, and lets
        // RxBlueClientUtils release its Bluetooth resources.
        if (cloudMaterialDownloadQueueManager != null) {
            cloudMaterialDownloadQueueManager.clearTask();
        }
        stopAutoSaveTimer();
        mDataStore.recycle();
        rxBlueClientUtils.onDestroy();
    }

    /**
     * 设置实体的全部样式
     * @param sceneId
     * @param curActorVO
     * @param targetActorVO
     * @param skinId
     * @param styleIds
     * @param showNotification
     */
    public void changeEntityStyle(String sceneId, ActorVO curActorVO, ActorVO targetActorVO, String skinId
            , Vector<String> styleIds, boolean showNotification){

        // Replaces the style list of a scene or an actor in one step. sceneId is looked up as a
        // scene first and as an actor id second, so it may be either. Styles are sent in order,
        // with null for ids missing from the dictionary. showNotification also pushes undo type 13
        // with the before and after actors.
        if(styleIds == null) {
            return;
        }

        List<StyleVO> styles = new ArrayList<>();
        ActorVO actorVO = getBcmVO().getActors().getActors_dict().get(sceneId);
        SceneVO sceneVO = getBcmVO().getScenes().getScenes_dict().get(sceneId);
        if (sceneVO != null) {
            sceneVO.setCurrent_style_id(skinId);
            sceneVO.setStyles(styleIds);
        } else {
            if (actorVO != null) {
                actorVO.setCurrent_style_id(skinId);
                actorVO.setStyles(styleIds);
            }

        }
        for(int i=0;i < styleIds.size(); i++ ){
            StyleVO styleVO = mDataStore.getBcmVO().getStyles().getStyles_dict().get(styleIds.get(i));
            styles.add(styleVO);
        }
        String value = CreativeGsonUtil.getInstance().toJsonStr(new SetEntityStylesMsg(sceneId,skinId,styles));
        mCallJsHelper.postMsg("SET_ENTITY_STYLES", value);
        if (showNotification) {
            CreateOptionInfo optionInfo = new CreateOptionInfo(13,new CreateOptionActorStyleChange(curActorVO,targetActorVO));
            operationCacheManager.addRevokeOperation(optionInfo);
        }
    }

    /**
     * 更换背景的样式
     *
     * @param styleId
     * @param sceneId
     */
    public void changeBgStyle(String styleId,String sceneId) {
        // Only the page is told; the scene's current style in the model is not changed here.
        ScreenPropertyInfo actorSetPropertyInfo = new ScreenPropertyInfo("current_style_id", styleId, sceneId);
        String value = CreativeGsonUtil.getInstance().toJsonStr(actorSetPropertyInfo);
        mCallJsHelper.postMsg("SCENE_SET_PROPERTY", value);
    }


    /**
     * 复制背景样式
     *
     * @param sceneId
     * @param copyStyleId
     * @param resultStyleId
     */
    public void copyBgStyle(String sceneId, String copyStyleId, String resultStyleId) {
        // Tells the page to duplicate copyStyleId as resultStyleId on that scene.
        BgCopyPropertyInfo actorSetPropertyInfo = new BgCopyPropertyInfo(sceneId, copyStyleId, resultStyleId);
        String value = CreativeGsonUtil.getInstance().toJsonStr(actorSetPropertyInfo);
        mCallJsHelper.postMsg("COPY_SCENE_STYLE", value);
    }

    /**
     * 复制角色样式
     *
     * @param actorId
     * @param copyStyleId
     * @param resultStyleId
     */
    public void copyActorStyle(String actorId, String copyStyleId, String resultStyleId) {
        ActorCopyPropertyInfo actorSetPropertyInfo = new ActorCopyPropertyInfo(actorId, copyStyleId, resultStyleId);
        String value = CreativeGsonUtil.getInstance().toJsonStr(actorSetPropertyInfo);
        mCallJsHelper.postMsg("COPY_ACTOR_STYLE", value);
    }


    /**
     * 删除角色样式
     *
     * @param styleIds
     * @param actorId
     */
    public void delActorStyle(List<String> styleIds, String actorId) {
        // Only notifies the page. Queuing the files for deletion goes through addToDeleteStyle.
        ActorOrderPropertyInfo actorSetPropertyInfo = new ActorOrderPropertyInfo(styleIds, actorId);
        String value = CreativeGsonUtil.getInstance().toJsonStr(actorSetPropertyInfo);
        mCallJsHelper.postMsg("REMOVE_ACTOR_STYLES", value);
    }

    /**
     * 删除背景样式
     *
     * @param styleIds
     * @param actorId
     */
    public void delBgStyle(List<String> styleIds, String actorId) {
        BgOrderPropertyInfo actorSetPropertyInfo = new BgOrderPropertyInfo(styleIds, actorId);
        String value = CreativeGsonUtil.getInstance().toJsonStr(actorSetPropertyInfo);
        mCallJsHelper.postMsg("REMOVE_SCENE_STYLES", value);
    }

    /**
     * 添加变量
     */
    public void addVariable(String tag, String name, boolean copyForRole, CompletionHandler handler) {

        BaseJsonBean baseJsonBean;

        // Cloud variables get a short id and others a full UUID. Both record the current actor's
        // id and name, and the JSON goes back to the page through the handler.
        if (TextUtils.equals(tag, "cloud")){
            baseJsonBean = new VariableVO(createCloudUUId(),name,tag,copyForRole,mDataStore.currentActor.getId(),mDataStore.currentActor.getName());
        }else {
            baseJsonBean = new VariableVO(createUUId(), name, tag, copyForRole,mDataStore.currentActor.getId(),mDataStore.currentActor.getName());
        }

        handler.complete(baseJsonBean.toString());
    }

    //停止调试
    public void endDebug() {
        mCallJsHelper.postMsg("SET_DEBUG_STATE", "false");
    }

    //键盘弹出时callJs
    public void onKeyboardShow() {
        mCallJsHelper.postMsg("SET_ASK_POSITION", "");
    }

    //键盘取消时callJs
    public void onKeyboardHdie() {
        mCallJsHelper.postMsg("RESET_ASK_POSITION", "");
    }

    //添加广播
    public void addBroadcast(String broadcastName, CompletionHandler handler) {
        // The broadcast is tied to the current scene id and returned to the page as JSON.
        BroadcastVO broadcastVO = new BroadcastVO(createUUId(), broadcastName, mDataStore.currentScene.getId());
        handler.complete(broadcastVO.toString());
    }


    //清空背景图
    public void cleanBg(ActorVO actorVO) {
        // Resets a background to the locale's default style for the stage orientation. The copy is
        // taken first for undo, the default style is added to the dictionary, and
        // changeEntityStyle posts it with an undo entry. The old style entries stay in the
        // dictionary.
        ActorVO copy = actorVO.copy();
        actorVO.getStyles().clear();
        StyleVO styleVO = CreateConfigUtils.getDefaultBgStyle(creativeStoreLocaleInfo.getDefaultBgName(),mDataStore.getBcmVO().isLandscape());
        actorVO.getStyles().add(styleVO.getId());
        mDataStore.getBcmVO().getStyles().getStyles_dict().put(styleVO.getId(),styleVO);
        actorVO.setCurrent_style_id(styleVO.getId());
        mDataStore.currentScene.setCurrent_style_id(styleVO.getId());
        Vector<String> styles = new Vector<>();
        styles.add(styleVO.getId());
        changeEntityStyle(actorVO.getId(), copy, actorVO, styleVO.getId(), styles, true);
    }


    public void addActorPropertyRevoke(int type, final ActorVO curActorVO, final ActorVO targetActorVO) {
        // Type -999 records nothing.
        if (type == -999) {
            return;
        }
        CreateOptionInfo createOptionInfo = new CreateOptionInfo(type, new CreateOptionActorPropertyChange(curActorVO, targetActorVO));
        operationCacheManager.addRevokeOperation(createOptionInfo);
    }

    private Map<String, Object> cleanMap;

    /**
     * Returns one shared map and clears it on each call, so a caller must be finished with the
     * previous map before asking again.
     */
    private Map<String, Object> getCleanMap() {
        if (cleanMap == null) {
            cleanMap = new HashMap<>();
        } else {
            cleanMap.clear();
        }
        return cleanMap;
    }

    /**
     * 开始运行
     */
    public void play() {
        isPlaying = true;
        mCallJsHelper.postMsg("SET_RUN_STATE", "true");
    }

    /**
     * 停止运行
     */
    public void stop() {
        isPlaying = false;
        mCallJsHelper.postMsg("SET_RUN_STATE", "false");
    }


    /**
     * 切换编辑器
     */
    public void toggleEditModel(boolean isOpen) {
        mCallJsHelper.postMsg("TOGGLE_EDITOR", isOpen ? "true" : "false");
    }

    /**
     * 结束函数编辑
     */
    public void finishEditHanshu(boolean isSave) {
        mCallJsHelper.postMsg("FINISH_EDITING_PROCEDURE", isSave ? "true" : "false");
    }


    /**
     * 文件存放根目录
     *
     * @return
     */
    public String getRecordPath() {
        // Parent folder of the work; for example, '/works/w1' gives '/works'. The record/ folder
        // sits under it.
        return new File(workPath).getParent();
    }

    /**
     * 根据风格id获取风格对象
     *
     * @param styleId
     * @return
     */
    public StyleVO getStyleById(String styleId) {
        return getBcmVO().getStyles().getStyles_dict().get(styleId);
    }


    private String createUUId() {
        return CreateConfigUtils.createUUId();
    }

    private static String createCloudUUId(){
        return CreativeStringUtil.generateShortUuid();
    }

    public SceneVO getCurrentScene() {
        return mDataStore.currentScene;
    }

    /**
     * Cached ':'-joined names from the bundled sound index, built once on first use.
     */
    private StringBuilder martrialNames;

    //获取已有音效名字和本地音效库名字列表
    private String getSoundNamesWithStyles() {
        // Joins the current sound names with the library names; for example, user 'a:b' and
        // library 'x:y' give 'a:b:x:y'. addMidi hands this string to the view.
        if (TextUtils.isEmpty(martrialNames)) {
            String soundIndex = RobotCreativeCenterUtils.getInstance().getApplication().getResources().getString(R.string.creative_nemo_sound_index);
            String infoJson = CreativeFileUtil.readAssertResource(bcmView.getViewContext(), soundIndex);
            Type type = new TypeToken<List<MaterialActorBean>>() {}.getType();
            List<MaterialActorBean> list = CreativeGsonUtil.getInstance().parseJson(infoJson, type);
            martrialNames = new StringBuilder();
            for (MaterialActorBean m : list) {
                if (martrialNames.length() > 0) {
                    martrialNames.append(":");
                }
                martrialNames.append(m.getName());
            }
        }

        String userName = getExitSoundName();

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(userName)) {
            sb.append(userName);
            sb.append(":");
        }
        sb.append(martrialNames);
        return sb.toString();
    }

    //当前已存在的所有名字
    private String getExistsSoundNames() {
        // Same join without the library names. The trailing ':' it adds leaves no empty entry
        // after split, since split drops trailing empty strings.
        String userName = getExitSoundName();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(userName)) {
            sb.append(userName);
            sb.append(":");
        }
        return sb.toString();
    }


    /**
     * 将样式加入待删除列表
     * @param item
     */
    public void addToDeleteStyle(String item) {
        // Queues the style as type 2 in toDeleteList, which doAutoSaveDelete removes from the
        // auto-save snapshot.
        StyleVO styleVO = mDataStore.getBcmVO().getStyles().getStyles_dict().get(item);
        mDataStore.toDeleteList.put(styleVO.getId(),new CreateDeleteCacheInfo(2,styleVO));
    }

    public  ActorVO getCurrentActor() {
        // Falls back to the first list entry when no actor is selected.
        ActorVO actorVO = mDataStore.currentActor;
         if(actorVO==null){
             return mDataStore.actors.get(0);
         }else{
             return actorVO;
         }
    }

    //刷新metadata
    public void refreshMetadata() {
        try {
            // Reloads the meta from disk, replacing the store's copy; on a failure the old one is
            // kept.
            mDataStore.metaVO = CreativeFileUtil.parse(workPath + ".meta", RobotMetaVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWorkId() {
        return workId;
    }

    public String getWorkUid() {
        return workUid;
    }

    public void startAutoSaveTimer() {
        // Only one timer is ever created. With the interval equal to the duration, onTick does
        // nothing and onFinish fires after five minutes. Each auto-save restarts the timer through
        // resetAutoSaveTimer, which makes it repeat; before the first LOAD_BCM finishes nothing is
        // saved and the timer is not restarted.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(time, time) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    if(isLoadFinish){
                        saveBcmAuto(false);
                    }
                }
            };
        }
        countDownTimer.start();
    }

    public void stopAutoSaveTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void resetAutoSaveTimer() {
        stopAutoSaveTimer();
        startAutoSaveTimer();
    }

    /**
     * 保存bcm,meta，userimg，封面图片;
     *
     * 保存后删除bcmc，metac,userimgc
     */
    public void saveBcm(final boolean saveCover, final SaveBcmCallBack saveBcmCallBack) {
        // Manual save: restarts the timer, raises both flags, then on a worker applies the pending
        // deletes and checks the bcm before asking the page for its data. getFinalXmLInfo clears
        // both flags on each outcome it handles.
        resetAutoSaveTimer();
        isSaving = true;
        isRealSaving = true;
        CreativeLoggerUtil.d("nemolog  save", "saveBcm");
        CreativeThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                mDataStore.doRealDelete();
                mDataStore.checkBcm(false);
                getFinalXmLInfo(saveCover, saveBcmCallBack);
            }
        });
    }


    /**
     * 获取最新的积木数据并保存
     */
    private void getFinalXmLInfo(final boolean saveCover,final SaveBcmCallBack saveBcmCallBack) {
        // Two page round trips in sequence. HAS_EVENT_BLOCKS sets the meta's valid flag,
        // defaulting to true when the reply is not a Boolean. REQUEST_ALL_SAVE_DATA returns JSON
        // that the store merges, after which the meta counters are filled and the files written.
        mCallJsHelper.postMsg("HAS_EVENT_BLOCKS", "", false, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                boolean hasEventBlocks = true;
                try {
                    hasEventBlocks = (boolean) retValue;
                } catch (Exception e) {
                }
                mDataStore.metaVO.setValid(hasEventBlocks);

                mCallJsHelper.postMsg("REQUEST_ALL_SAVE_DATA", "", false, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object retValue) {
                        FinalXmlInfoMsg msg = null;
                        try {
                            CreativeLoggerUtil.d("nemolog   onValue", retValue.toString());
                            msg = CreativeGsonUtil.getInstance().parseJson(retValue.toString(),FinalXmlInfoMsg.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Missing or unparseable data fails the save without writing anything.
                        if (msg == null) {
                            isSaving = false;
                            isRealSaving = false;
                            saveBcmCallBack.onFail("REQUEST_ALL_SAVE_DATA returned no usable data");
                            return;
                        }
                        mDataStore.saveFinal(msg);
                        mDataStore.metaVO.getUpload_status().put("have_uploaded", 1);

                        // The view may adjust the meta here; the counts, version and flags set
                        // below come after its changes.
                        bcmView.editMetaBeforeSave(mDataStore.metaVO);

                        if (mDataStore.getBcmVO().getBlock_count() == null) {
                            mDataStore.getBcmVO().setBlock_count(new BlockCount());
                        }
                        mDataStore.getBcmVO().getBlock_count().setAll_block_count(msg.getBlock_count());
                        mDataStore.getBcmVO().getBlock_count().setVisible_block_count(msg.getBlock_count_visible_only());
                        mDataStore.metaVO.setBcm_version(CreativeStoreUtils.getInstance().bcmVersion);
                        //需要上传给后端的统计字段
                        mDataStore.metaVO.getBcm_count().put("block_cnt", msg.getBlock_count());
                        mDataStore.metaVO.getBcm_count().put("block_cnt_without_invisible", msg.getBlock_count_visible_only());
                        // entity_cnt counts actors plus scenes; for example, 3 actors in 2 scenes
                        // gives 5.
                        mDataStore.metaVO.getBcm_count().put("entity_cnt", mDataStore.getBcmVO().getActors().getActors_dict().size() + mDataStore.getBcmVO().getScenes().getScenes_dict().size());
                        // The cloud variable list is rebuilt from the variables typed 'public' or
                        // 'private'.
                        mDataStore.metaVO.getMcloudVariable().clear();

                        mDataStore.metaVO.setLandscape(worksEvent.isLandscapeStage());
                        mDataStore.metaVO.setRobot_type(mDataStore.getBcmVO().getRobot_type());
                        mDataStore.metaVO.setPublish_preview("https://static.example/nemo/NGmjo8g3yV.cover");
                        Map<String, VariableVO> variable_dict = msg.getVariable_dict();
                        if (variable_dict != null) {
                            Iterator<Map.Entry<String, VariableVO>> iterator = variable_dict.entrySet().iterator();
                            while (iterator.hasNext()) {
                                VariableVO variableVO = iterator.next().getValue();
                                if (TextUtils.equals(variableVO.getType(), "public") || TextUtils.equals(variableVO.getType(), "private")) {
                                    mDataStore.metaVO.getMcloudVariable().add(CloudVariable.create(variableVO));
                                }
                            }
                        }
                        //保存所有的文件
                        if (saveCover) {
                            // With saveCover, the cover gets a fixed data string and the bcm is
                            // written with toStringWithIgnore. Without it, the bcm uses toString
                            // and the .cover file is left alone. In both cases the main files are
                            // written before the auto-save copies are deleted, so a failed write
                            // leaves the copies in place.
                            try {
                                CreativeFileUtil.writeToFile(workPath + ".cover", "data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
                                CreativeFileUtil.writeToFile(workPath + ".bcm", mDataStore.getBcmVO().toStringWithIgnore());
                                CreativeFileUtil.writeToFile(workPath + ".userimg", mDataStore.userImgDictVO.toString());
                                CreativeFileUtil.writeToFile(workPath + ".meta", mDataStore.metaVO.toString());
                                CreativeFileUtil.deleteFile(workPath + ".bcmc");
                                CreativeFileUtil.deleteFile(workPath + ".userimgc");
                                CreativeFileUtil.deleteFile(workPath + ".metac");
                                CreativeFileUtil.deleteFile(workPath + ".coverc");
                                isSaving = false;
                                isRealSaving = false;
                                saveBcmCallBack.onSuccess(workUid);
                            } catch (Exception e) {
                                saveBcmCallBack.onFail(ExceptionUtils.exceptionToString(e));
                                isSaving = false;
                                isRealSaving = false;
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                CreativeFileUtil.writeToFile(workPath + ".bcm", mDataStore.getBcmVO().toString());
                                CreativeFileUtil.writeToFile(workPath + ".userimg", mDataStore.userImgDictVO.toString());
                                CreativeFileUtil.writeToFile(workPath + ".meta", mDataStore.metaVO.toString());
                                CreativeFileUtil.deleteFile(workPath + ".bcmc");
                                CreativeFileUtil.deleteFile(workPath + ".userimgc");
                                CreativeFileUtil.deleteFile(workPath + ".metac");
                                isSaving = false;
                                isRealSaving = false;
                                saveBcmCallBack.onSuccess(workUid);
                            } catch (Exception e) {
                                saveBcmCallBack.onFail(ExceptionUtils.exceptionToString(e));
                                isSaving = false;
                                isRealSaving = false;
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Skips when the view says no save is needed, when a save is running, or when there is no bcm.
     * Snapshots are taken on the calling thread so that the worker and page callbacks fill copies
     * while edits continue, and only isSaving is raised.
     */
    public void saveBcmAuto(final boolean saveCover) {
        resetAutoSaveTimer();

        if (!bcmView.needAutoSave()) {
            return;
        }
        if (isSaving||isRealSaving) {
            return;
        }
        if (mDataStore.getBcmVO() == null) {
            return;
        }
        bcmVOCopy = mDataStore.getBcmVO().copy();
        metaVOCopy = mDataStore.metaVO.copy();
        userImgDictVOCopy = mDataStore.userImgDictVO.copy();

        CreativeLoggerUtil.d("nemolog  save", "saveBcmAuto");
        isSaving = true;

        CreativeThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                // Pending deletions are applied to the snapshot only; the live model keeps them
                // queued.
                doAutoSaveDelete();
                mDataStore.checkBcm(false, bcmVOCopy, userImgDictVOCopy);
                getAutoFinalXmLInfo(saveCover);
            }
        });

    }

    /**
     * 获取最新的积木数据并自动保存到副本文件
     */
    private void getAutoFinalXmLInfo(final boolean saveCover) {
        // Sends the same two requests as getFinalXmLInfo, but merges the reply into the snapshots
        // field by field: block counts, variables, broadcasts, split options, procedures and
        // per-entity block XML. XML keys are matched against actors first and scenes second, and
        // unknown keys are ignored.
        mCallJsHelper.postMsg("HAS_EVENT_BLOCKS", "", false, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {

                boolean hasEventBlocks = true;
                try {
                    hasEventBlocks = (boolean) retValue;
                } catch (Exception e) {
                }
                metaVOCopy.setValid(hasEventBlocks);

                mCallJsHelper.postMsg("REQUEST_ALL_SAVE_DATA", "", false, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object retValue) {
                        // A manual save that started in the meantime takes over; it clears
                        // isSaving when it ends.
                        if (isRealSaving) {
                            return;
                        }
                        // An empty reply is logged and the auto-save is abandoned.
                        if (retValue == null || "".equals(retValue.toString())) {
                            CreativeStoreUtils.getInstance().sendErrorLog("自动保存请求web数据异常", "");
                            isSaving = false;
                            return;
                        }
                        try {
                            CreativeLoggerUtil.d("nemolog   onValue", retValue.toString());
                            FinalXmlInfoMsg msg = CreativeGsonUtil.getInstance().parseJson(retValue.toString(), FinalXmlInfoMsg.class);
                            if (bcmVOCopy.getBlock_count() == null) {
                                bcmVOCopy.setBlock_count(new BlockCount());
                            }
                            bcmVOCopy.getBlock_count().setAll_block_count(msg.getBlock_count());
                            bcmVOCopy.getBlock_count().setVisible_block_count(msg.getBlock_count_visible_only());
                            bcmVOCopy.getVariable().setVariable_dict(msg.getVariable_dict());
                            bcmVOCopy.getBroadcast().setBroadcast_dict(msg.getBroadcast_dict());
                            bcmVOCopy.getSplit_options().setOptions_dict(msg.getSplit_options());
                            bcmVOCopy.getProcedures().setProcedure_dict(msg.getProcedure_dict());

                            //将所有场景和角色的积木xml赋值到bcm中
                            Map<String, String> xmlMap = msg.getXml();
                            for (Map.Entry<String, String> item : xmlMap.entrySet()) {
                                //场景或者角色
                                if (bcmVOCopy.getActors().getActors_dict().get(item.getKey()) != null) {
                                    bcmVOCopy.getActors().getActors_dict().get(item.getKey()).setBlocksXML(item.getValue());
                                } else if (bcmVOCopy.getScenes().getScenes_dict().get(item.getKey()) != null) {
                                    bcmVOCopy.getScenes().getScenes_dict().get(item.getKey()).setBlocksXML(item.getValue());
                                }
                            }
                            bcmView.editMetaBeforeSave(metaVOCopy);
                            metaVOCopy.setBcm_version(CreativeStoreUtils.getInstance().bcmVersion);
                            metaVOCopy.getUpload_status().put("have_uploaded", 1);

                            //需要上传给后端的统计字段
                            metaVOCopy.getBcm_count().put("block_cnt", msg.getBlock_count());
                            metaVOCopy.getBcm_count().put("block_cnt_without_invisible", msg.getBlock_count_visible_only());
                            metaVOCopy.getBcm_count().put("entity_cnt", bcmVOCopy.getActors().getActors_dict().size() + bcmVOCopy.getScenes().getScenes_dict().size());
                            metaVOCopy.getMcloudVariable().clear();
                            // Landscape is set from the snapshot here and set again from
                            // worksEvent below; the later value wins.
                            metaVOCopy.setLandscape(bcmVOCopy.isLandscape());
                            metaVOCopy.setRobot_type(bcmVOCopy.getRobot_type());
                            metaVOCopy.setPublish_preview("https://static.example/nemo/NGmjo8g3yV.cover");
                            Map<String, VariableVO> variable_dict = msg.getVariable_dict();
                            if (variable_dict != null) {
                                Iterator<Map.Entry<String, VariableVO>> iterator = variable_dict.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    VariableVO variableVO = iterator.next().getValue();
                                    if (TextUtils.equals(variableVO.getType(), "public") || TextUtils.equals(variableVO.getType(), "private")) {
                                        metaVOCopy.getMcloudVariable().add(CloudVariable.create(variableVO));
                                    }
                                }
                            }
                            metaVOCopy.setLandscape(worksEvent.isLandscapeStage());
                            metaVOCopy.setRobot_type(bcmVOCopy.getRobot_type());
                        } catch (Exception e) {
                            CreativeStoreUtils.getInstance().sendErrorLog("自动保存异常", e);
                            isSaving = false;
                            return;
                        }

						//保存所有的文件
                        if (saveCover) {
                            // Writes only the '…c' copies. The main files stay as last saved
                            // manually, and initLocalFile moves these copies over them at the next
                            // open.
                            try {
                                CreativeFileUtil.writeToFile(workPath + ".coverc", "data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
                                CreativeFileUtil.writeToFile(workPath + ".bcmc", bcmVOCopy.toStringWithIgnore());
                                CreativeFileUtil.writeToFile(workPath + ".userimgc", userImgDictVOCopy.toString());
                                CreativeFileUtil.writeToFile(workPath + ".metac", metaVOCopy.toString());
                                isSaving = false;
                            } catch (Exception e) {
                                CreativeStoreUtils.getInstance().sendErrorLog("自动保存写入异常", e);
                                isSaving = false;
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                CreativeFileUtil.writeToFile(workPath + ".bcmc", bcmVOCopy.toString());
                                CreativeFileUtil.writeToFile(workPath + ".userimgc", userImgDictVOCopy.toString());
                                CreativeFileUtil.writeToFile(workPath + ".metac", metaVOCopy.toString());
                                isSaving = false;
                            } catch (Exception e) {
                                CreativeStoreUtils.getInstance().sendErrorLog("自动保存写入异常", e);
                                isSaving = false;
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 自动保存时，从副本中移除待删除的场景、角色和样式
     */
    public void doAutoSaveDelete() {
        // Recomputes the image paths to delete from what is queued. Scenes (type 0) remove their
        // actors and styles, actors (type 1) remove their styles, and styles (type 2) remove
        // themselves, all from the snapshots, so saveBcmAuto must have made the snapshots first. A
        // manual save in progress empties the path set before updateToDeleteImg.
        mDataStore.toDeleteImgPath.clear();
        Iterator<Map.Entry<String, CreateDeleteCacheInfo>> iterator = mDataStore.toDeleteList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CreateDeleteCacheInfo> entry = iterator.next();
            CreateDeleteCacheInfo createDeleteCacheInfo = entry.getValue();
            switch (createDeleteCacheInfo.getType()) {
                case 0:
                    SceneVO sceneVO = (SceneVO) createDeleteCacheInfo.getValue();
                    doAutoDeleteScene(sceneVO);
                    break;
                case 1:
                    ActorVO actorVO = (ActorVO) createDeleteCacheInfo.getValue();
                    doAutoDeleteActor(actorVO);
                    break;
                case 2:
                    StyleVO styleVO = (StyleVO) createDeleteCacheInfo.getValue();
                    doAutoDeleteStyle(styleVO);
                    break;
            }
        }
        if (isRealSaving)
            mDataStore.toDeleteImgPath.clear();
        mDataStore.updateToDeleteImg();
    }

    /**
     * The scene's actors and styles are removed before the scene entry itself.
     */
    private void doAutoDeleteScene(SceneVO sceneVO) {
        if (sceneVO == null) {
            return;
        }
        for (int i = 0; i < sceneVO.getActors().size(); i++) {
            ActorVO actorVO = bcmVOCopy.getActors().getActors_dict().get(sceneVO.getActors().get(i));
            doAutoDeleteActor(actorVO);
        }
        for (int j = 0; j < sceneVO.getStyles().size(); j++) {
            StyleVO styleVO = bcmVOCopy.getStyles().getStyles_dict().get(sceneVO.getStyles().get(j));
            doAutoDeleteStyle(styleVO);
        }
        //最后移除场景
        bcmVOCopy.getScenes().getScenes_dict().remove(sceneVO.getId());
    }

    private void doAutoDeleteActor(ActorVO actorVO) {
        if (actorVO == null) {
            return;
        }
        for (int i = 0; i < actorVO.getStyles().size(); i++) {
            StyleVO styleVO = bcmVOCopy.getStyles().getStyles_dict().get(actorVO.getStyles().get(i));
            doAutoDeleteStyle(styleVO);
        }
        //移除角色
        bcmVOCopy.getActors().getActors_dict().remove(actorVO.getId());
    }

    private void doAutoDeleteStyle(StyleVO styleVO) {
        if (styleVO == null) {
            return;
        }
        // Only styles without a texture have user images. Their file path is queued and their
        // dictionary entry is removed from the snapshot.
        if (TextUtils.isEmpty(styleVO.getTexture())) {
            ImgDictVO imgDictVO = userImgDictVOCopy.getUser_img_dict().get(styleVO.getId());
            if(imgDictVO!=null){
                mDataStore.toDeleteImgPath.add(basePath+imgDictVO.getPath());
            }
            userImgDictVOCopy.getUser_img_dict().remove(styleVO.getId());
        }
        bcmVOCopy.getStyles().getStyles_dict().remove(styleVO.getId());
    }

    /**
     * 声音录制的回调
     *
     * @param value
     */
    public void soundRecieve(double value) {
        // The value is truncated to int; for example, 42.9 becomes 42.
        ReciveVoiceMsg reciveVoiceMsg = new ReciveVoiceMsg((int) value);
        this.mCallJsHelper.postMsg("RECEIVE_SOUND", reciveVoiceMsg.toString());
    }

    //手机震动
    public void phoneShake() {
        mCallJsHelper.postMsg("PHONE_SHAKE", "");
    }

    /**
     * Switches to another work's event and reloads with type -1, which matches neither clearing
     * branch in reloadBcm, so no old images are deleted. workUid is set from workId here and
     * recomputed from workPath by initLocalFile during the reload.
     */
    public void changeBcm(RobotWorksEvent worksEvent) {
        workUid = worksEvent.workId;

        this.worksEvent = worksEvent;
        this.workId = worksEvent.workId;

        reloadBcm(-1, 1);

    }

    public void reloadBcm() {
        // Plain reload: type 0 with mode 0 deletes every old user image before reloading.
        reloadBcm(0, 0);
    }

    public void reloadBcmBySynergic() {
        // type 1 with mode 1: once the reload's material check completes, deletes only the images
        // that are no longer in the new dictionary.
        reloadBcm(1, 1);
    }

    //type决定清理本地图片的时机，mode决定清理的范围
    public void reloadBcm(final int type,final int mode) {

        //删除自动保存的副本文件
        CreativeFileUtil.deleteFile(workPath + ".bcmc");
        CreativeFileUtil.deleteFile(workPath + ".userimgc");
        CreativeFileUtil.deleteFile(workPath + ".metac");
        CreativeFileUtil.deleteFile(workPath + ".coverc");

        // The local lists, the undo history and pending deletions are reset. The user image
        // dictionary is copied before it is cleared so that clearLocalImgs can compare old against
        // new.
        localImgInfoMsgs.clear();
        localImgStyleId.clear();
        operationCacheManager.clearCache();
        mDataStore.toDeleteImgPath.clear();
        mDataStore.toDeleteList.clear();

        final UserImgDictVO copyImgDict = mDataStore.userImgDictVO.copy();
        mDataStore.userImgDictVO.getUser_img_dict().clear();

        // type 0 clears now, before the reload; type 1 clears after the material check completes.
        if(type == 0 ){
            clearLocalImgs(copyImgDict, mode);
        }
        // The reload continues only through onCompleted, which tells the view, asks the page to
        // RESET_ALL_STATE, and then loads the bcm again without recomputing the stage.
        initWhenReload(new BaseCloudDownloadListener() {
            @Override
            public void onCompleted() {
                if(type == 1 ){
                    clearLocalImgs(copyImgDict, mode);
                }
                bcmView.onBeforeReloadBcm();
                mCallJsHelper.postMsg("RESET_ALL_STATE", "", true, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object retValue) {
                        loadBcm(true);
                    }
                });
            }
        });
    }

    /**
     * 加载资源
     */
    private void initWhenReload(BaseCloudDownloadListener downloadStatusListener) {
        // Repeats the constructor's load steps for the current worksEvent.
        // materialsDownloadManager is set to null first so that a work without a package does not
        // keep the previous one. Failures are only printed, and checkMaterial still runs to hand
        // control back through the listener.
        try {
            CreativeBaseMaterialUtils.getInstance().initStyleFile(bcmView.getViewContext());
            CreativeThemeMaterialUtils.getInstance().initAllThemeFile();
            initLocalFile();
            materialsDownloadManager = null;
            initMaterials();
            mDataStore.setMaterialsDownloadManager(materialsDownloadManager);
            initData();
            mDataStore.recordPath = getRecordPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.downloadStatusListener = downloadStatusListener;
        checkMaterial();
    }


    /**
     * mode 0 deletes every file in the old dictionary. Any other mode deletes only entries whose
     * key is absent from the current dictionary; for example, old {s1, s2} and new {s2} delete
     * only s1's file.
     */
    private void clearLocalImgs( UserImgDictVO imgDictVO,int mode) {
        Iterator<Map.Entry<String, ImgDictVO>> iterator = imgDictVO.getUser_img_dict().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ImgDictVO> entry = iterator.next();
            ImgDictVO imgDictVO1 = entry.getValue();
            if(imgDictVO1==null){
                continue;
            }
            if(mode == 0){
                CreativeFileUtil.deleteFile(basePath + imgDictVO1.getPath());
            }else{//只删除刷新后不再使用的图片
                if(mDataStore.userImgDictVO==null){
                    continue;
                }
                ImgDictVO ip =mDataStore.userImgDictVO.getUser_img_dict().get(entry.getKey());
                if(ip==null){
                    CreativeFileUtil.deleteFile(basePath + imgDictVO1.getPath());
                }
            }
        }
    }

    //缓存封面所需截图
    public void cacheCover() {
        // Posted from a worker. The screenshot string the page returns is written as is to
        // covercache/covercache.cover in the files dir.
        CreativeThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                mCallJsHelper.postMsg("SCREEN_SHOT_THEATRE", "", false, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object retValue) {
                        try {
                            CreativeFileUtil.writeToFile(bcmView.getViewContext().getFilesDir() + "/" + "covercache/" + "covercache.cover", retValue.toString());
                        } catch (Exception e) {
                            CreativeStoreUtils.getInstance().sendErrorLog("缓存画板所需截图异常", e);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    public RobotMetaVO getMetaVO() {
        return mDataStore.metaVO;
    }

    /**
     * Without a package manager the url is returned unchanged.
     */
    public String getMaterialAudioPath(String url) {
        return materialsDownloadManager != null ? materialsDownloadManager.getLocalPathFromUrl(MaterialsDownloadManager.Companion.getAudioPath(materialsDownloadManager.getDownloadUrl()),
                materialsDownloadManager.getAudioMaterials(), url) : url;
    }

    /**
     * 异步请求打开蓝牙页面
     */
    public void openBlueDiscoverPage(OnReturnValue onReturnValue) {
        // postMsgAsync lets the page answer later through onReturnValue.
        this.mCallJsHelper.postMsgAsync("SHOW_BLUETOOTH_PAGE", null,onReturnValue);
    }

    /**
     * Handles calls from the page's main bridge object. Most forward to bcmView. The ones that
     * need an Activity cast bcmView to Fragment and do nothing when it is detached.
     */
    private DecoderStateListener mDecoderStateListener = new DecoderStateListener() {
        @Override
        @SuppressLint("MissingPermission")
        public void gotoBluetoothSetting() {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            FragmentActivity activity = ((Fragment) bcmView).getActivity();
            if (activity != null) {
                // 7200 is the request code the host receives in its activity result.
                activity.startActivityForResult(intent, 7200);
            }
        }

        @Override
        public void playCurrentWork() {
            bcmView.playCurrentWork();
        }

        @Override
        public void stopCurrentWork() {
            bcmView.stopCurrentWork();
        }

        @Override
        public void startVibrate(int milliseconds) {
            // Uses the activity's vibrator service and is skipped when the fragment is detached.
            Context context = ((Fragment) bcmView).getActivity();
            if (context != null) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
            }
        }

        @Override
        public void loadBcmDone() {
            // Acts only when there are no local images to push; otherwise the LOAD_BCM reply in
            // loadBcm sets isLoadFinish and notifies the view.
            if (localImgInfoMsgs == null || localImgInfoMsgs.isEmpty()) {
                isLoadFinish = true;
                bcmView.loadBcmDone();
            }
        }

        @Override
        public void gotoLocationSetting() {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            FragmentActivity activity = ((Fragment) bcmView).getActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, 7100);
            }
        }

        @Override
        public void gotoAPPSetting() {
            FragmentActivity activity = ((Fragment) bcmView).getActivity();
            if (activity != null) {
                CreativePermissionNoticeTool.goSetting(activity);
            }
        }

        @Override
        public void visibleLeftBar(boolean visible) {
            bcmView.visibleLeftBar(visible);
        }

        @Override
        public void completeJsInit() {
            bcmView.completeJsInit();
        }

        @Override
        public void newComerModeFinish() {
            bcmView.newComerBlockGuideFinish();
        }

        @Override
        public void addMidi(final CompletionHandler<Object> handler){
            // A new id names the .mid file under record/ in the work folder. The view receives the
            // id, the target path and the ':'-joined existing and library sound names.
            final String midiId = CreateConfigUtils.createUUId();

            final String savePath = getRecordPath() + "/" + "record/" + midiId + ".mid";

            bcmView.addMidi(midiId, savePath, getSoundNamesWithStyles(),handler);
        }


        @Override
        public void updateUndoStack(BlockUpdateMsg msg) {
            bcmView.blockUndoAndRedoStatus(msg.isCan_undo(), msg.isCan_redo());
        }

        /**
         * 打开样式面板
         *
         * @param colorType
         * @param handler
         */
        @Override
        public void openStylePanel(final int colorType, final CompletionHandler<Object> handler) {
            bcmView.openStylePanel(colorType, mDataStore.currentActor, handler);
        }

        /**
         * 显示积木说明
         *
         * @param helpKey
         */
        @Override
        public void showHelp(String helpKey) {
            // Three help keys are logged with their type label; the helper is then shown for any
            // key.
            switch (helpKey) {
                case "effects_colors":  //特效颜色
                    CreativeStoreUtils.getInstance().sendEventLog("积木编辑", "积木-键盘帮助", CreativeReportParams.create().setHelpType("特效").map());
                    break;
                case "pen_colors":  //画笔颜色
                    CreativeStoreUtils.getInstance().sendEventLog("积木编辑", "积木-键盘帮助", CreativeReportParams.create().setHelpType("颜色").map());
                    break;
                case "theater_coordinate": //坐标
                    CreativeStoreUtils.getInstance().sendEventLog("积木编辑", "积木-键盘帮助", CreativeReportParams.create().setHelpType("坐标").map());
                    break;
                default:    //其它不处理
                    break;
            }
            bcmView.showBlockHelper(helpKey);
        }

        @Override
        public void trackWeb(String actionKey,String trackKey, Map<String, String> paramMap) {
            CreativeStoreUtils.getInstance().sendEventLog(actionKey, trackKey, paramMap);
        }

        /**
         * 开始编辑函数
         */
        @Override
        public void startEditProcedur() {
            bcmView.startEditProcedure();
        }

        @Override
        public void renameVariableMsg(RenameVariableMsg msg, CompletionHandler<Object> handler) {
            bcmView.renameVariable(msg, handler);
        }

        @Override
        public void addBroadCast(AddBroadcastMsg msg, CompletionHandler<Object> handler) {
            bcmView.addBroadcaset(msg, handler);
        }

        //播放音效
        @Override
        public void playSound(String path, CompletionHandler<Object> handler) {
            AudioPlayer.getPlayer().playMostMusic(path, handler);
        }

        //播放音效，通过id进行播放
        @Override
        public void playSoundWithId(String id, CompletionHandler<Object> handler) {
            // Package sounds resolve through getMaterialAudioPath, which returns the url itself
            // when there is no package. An empty result means a local recording, played from
            // record/ by id and extension. Unknown ids play nothing.
            SoundVO soundVO = mDataStore.getBcmVO().getAudios().getSounds().get(id);
            if (soundVO != null) {
                String path = getMaterialAudioPath(soundVO.getUrl());
                if (!TextUtils.isEmpty(path)) {
                    AudioPlayer.getPlayer().playMostMusic(path, handler);
                } else {
                    //本地录制的音效
                    String srcPath = mDataStore.recordPath + "/" + "record/" + id + "." + soundVO.getExt();
                    AudioPlayer.getPlayer().playMostMusic(srcPath, handler);
                }
            }
        }

        @Override
        public void login() {
            CreativeStoreUtils.getInstance().sendEventLog("", "创作页-点击前往登录（云变量）", null);
            bcmView.cloudClickLogin();
        }

        //完成积木新手指引
        @Override
        public void completeBlockGuide(String guide) {
            bcmView.completeBlockGuide(guide);
        }

        /**
         * 异步处理插件消息
         * @param msg
         * @param listener
         */
        @Override
        public void onRecievePluginAsyncMsg(PluginJsBridgeBaseBean msg, PluginMsgResultListener listener) {
            bcmView.onRecievePluginAsyncMsg(msg,listener);
        }

        @Override
        public void onRecievePluginSyncMsg(PluginJsBridgeBaseBean msg) {
            bcmView.onRecievePluginSyncMsg(msg);
        }

        @Override
        public void onSelectEntity(SelectEntityMsg msg) {
            selectEntity(msg);
        }

        @Override
        public void getRuntimeVariableMsg(GetRuntimeVaribleMsg msg) {
            bcmView.getRuntimeVariableMsg(msg);
        }

        @Override
        public void onBlockError(BlockErrorMsg msg, CompletionHandler<Object> handler) {
            bcmView.showBlcokErr(msg,handler);
        }

        @Override
        public void editBlockComment(AnnotateBlockMsg msg, CompletionHandler<Object> handler) {
            bcmView.annotateBlock(msg,handler);
        }

        @Override
        public void editText(CreateEditTextMsg msg, CompletionHandler<Object> handler) {
            bcmView.showContentEdit(msg,handler);
        }

        @Override
        public void editBlockFoldName(AnnotateBlockMsg msg, CompletionHandler<Object> handler) {
            bcmView.editBlockFoldName(msg,handler);
        }

        @Override
        public void showClearBlocksDialog(CompletionHandler<Object> handler) {
            bcmView.showClearBlock(handler);
        }

        @Override
        public void addVarible(AddVariableMsg msg, CompletionHandler<Object> handler) {
            bcmView.addVarible(msg,handler);
        }
        @Override
        public void addList(AddVariableMsg msg, CompletionHandler<Object> handler) {
            bcmView.addList(msg, handler);
        }

        @Override
        public void addCloudVarible(AddVariableMsg msg, CompletionHandler<Object> handler) {
            bcmView.addCloudVarible(msg,handler);
        }

        @Override
        public void openAudioPanel(String selectId, CompletionHandler<Object> handler) {
            bcmView.showSelectSoundPop(selectId,handler);
        }

        @Override
        public void editProcedureName(RenameVariableMsg msg, CompletionHandler<Object> handler) {
            bcmView.renameVariable(msg,handler);
        }

        @Override
        public void addProcedureParmas(RenameVariableMsg msg, CompletionHandler<Object> handler) {
            bcmView.renameVariable(msg,handler);
        }

        @Override
        public void showCleanCanShu(CompletionHandler<Object> handler) {
            bcmView.showCleanCanshu(handler);
        }

        @Override
        public void deleteActors(ActorDeleteMsg msg) {
            // Ids not in the dictionary are skipped. The event label depends on whether the stage
            // is full screen.
            CreativeStoreUtils.getInstance().sendEventLog("角色页面", "删除角色成功", null);
            List<ActorVO> actorVOS = new ArrayList<>();
            for (int i = 0; i < msg.getActor_ids().size(); i++) {
                if (mDataStore.getBcmVO().getActors().getActors_dict().get(msg.getActor_ids().get(i)) != null) {
                    actorVOS.add(mDataStore.getBcmVO().getActors().getActors_dict().get(msg.getActor_ids().get(i)));
                }
            }
            if (bcmView.isStageFullScreen()) {
                CreativeStoreUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-快捷角色删除", null);
            } else {
                CreativeStoreUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-快捷角色删除", null);
            }
            mDataStore.deleteActorInCache(actorVOS, false, true);
        }

        // Applies a drag edit from the stage to the model. It echoes the edit to the page and
        // pushes an undo entry only when a value really changed. It returns '' for an unknown
        // actor or a missing value, and 'ok' otherwise.
        @Override
        public String setActorProperty(ActorProptyChangeMsg msg) {
            String actorId = msg.getActor_id();
            ActorVO actorVO = mDataStore.getBcmVO().getActors().getActors_dict().get(actorId);
            if(actorVO==null){
                return "";
            }
            ActorVO oldACtorVO = actorVO.copy();
            String property = msg.getProperty_name();
            boolean needNoti = false;
            switch (property) {
                case "position":    // 移动角色位置
                    if (bcmView.isStageFullScreen()) {
                        CreativeStoreUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-快捷角色移动", null);
                    } else {
                        CreativeStoreUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-快捷角色移动", null);
                    }
                    // Position changes use undo type 16.
                    Object object = msg.getValue().get("x");
                    if(object  == null) return "";
                    double x =  (double)object;
                    double y = (double)msg.getValue().get("y");
                    if (actorVO.getX() != x || actorVO.getY() != y) {
                        needNoti = true;
                    }
                    actorVO.setX(x);
                    actorVO.setY(y);
                    if (needNoti) {
                        mCallJsHelper.postMsg("ACTOR_SET_PROPERTY", msg.toString());
                        operationCacheManager.addRevokeOperation(new CreateOptionInfo(16, new CreateOptionActorPropertyChange(oldACtorVO, actorVO)));

                    }
                    break;
                case "scale":   // 缩放比例，可能同时改变各样式的中心点
                    if (bcmView.isStageFullScreen()) {
                        CreativeStoreUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-快捷角色缩放", null);
                    } else {
                        CreativeStoreUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-快捷角色缩放", null);
                    }

                    // The old centre point of each style, (0, 0) when missing, is kept for the
                    // type 15 undo entry.
                    HashMap<String, CenterPoint> currentStylesCenterPoint = new HashMap<>();
                    List<String> styleIds = actorVO.getStyles();
                    for (String styleId : styleIds) {
                        StyleVO styleVO = mDataStore.getBcmVO().getStyles().getStyles_dict().get(styleId);
                        CenterPoint centerPoint = styleVO == null ? null : styleVO.getCenter_point();
                        if( centerPoint == null ){
                            centerPoint = new CenterPoint(0.0, 0.0);
                        }
                        currentStylesCenterPoint.put(styleId, centerPoint);
                    }
                    double scale = (double) msg.getValue().get("scale");
                    // The value arrives as a generic object, so it is serialized again and parsed
                    // into a typed map.
                    String styles_center_point_json_str = CreativeGsonUtil.getInstance().toJsonStr(msg.getValue().get("styles_center_point"));
                    if (! TextUtils.isEmpty(styles_center_point_json_str) ){
                        HashMap<String, CenterPoint> map = CreativeGsonUtil.getInstance().parseJson(styles_center_point_json_str,
                                ((new TypeToken<HashMap<String, CenterPoint>>() {
                                }).getType()));
                        if( map != null && map.size() > 0 ){
                            mDataStore.changeAllCenterPbyActor(actorVO, map);
                            needNoti = true;
                        }

                        // The scale comparison happens only inside this branch, when
                        // styles_center_point serialized to a non-empty string.
                        if (actorVO.getScale() != scale) {
                            actorVO.setScale(scale);
                            needNoti = true;
                        }
                        if (needNoti) {
                            mCallJsHelper.postMsg("ACTOR_SET_PROPERTY", msg.toString());
                            operationCacheManager.addRevokeOperation(new CreateOptionInfo(15, new CreateOptionActorPropertyChange(oldACtorVO, actorVO, currentStylesCenterPoint, map)));
                        }
                    }
                    break;
                case "rotation":    // 旋转角度
                    if (bcmView.isStageFullScreen()) {
                        CreativeStoreUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-快捷角色旋转", null);
                    } else {
                        CreativeStoreUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-快捷角色旋转", null);
                    }
                    Object object1 = msg.getValue().get("rotation");
                    if(object1==null){
                        return "";
                    }
                    double newRadius=(double)object1;
                    // Stored as radians, with undo type 14.
                    if (actorVO.getRadian() != newRadius) {
                        needNoti = true;
                    }
                    actorVO.setRadian(newRadius);
                    if (needNoti) {
                        mCallJsHelper.postMsg("ACTOR_SET_PROPERTY", msg.toString());
                        operationCacheManager.addRevokeOperation(new CreateOptionInfo(14, new CreateOptionActorPropertyChange(oldACtorVO, actorVO)));
                    }
                    break;
            }

            return "ok";
        }

        @Override
        public void selectActor(ActorSelectMsg msg) {
            // Maps the page's id to a list position. The formula expects mDataStore.actors to hold
            // the scene's ids in reverse order with the background last, so scene index i maps to
            // actors.size() - i - 2; for example, 4 entries and i = 0 give 2.
            ActorVO actorVO = mDataStore.actors.get(mDataStore.actors.size() - mDataStore.currentScene.getActors().indexOf(msg.getActor_id()) - 2);
            mDataStore.selectActor(actorVO, true, true);
        }

        @Override
        public void actorPivotCanReset(String actorId, boolean canReset) {
            ActorVO actorVO = mDataStore.getActorById(actorId);
            actorVO.setCan_reset(canReset);
        }

        /**
         * 设置中心点位置
         *
         * @param msg
         */
        @Override
        public void setActorCenterPoint(ActorStyleCenterChangeMsg msg) {
            mDataStore.changeActorCurStyleCenter(msg);
        }

        @Override
        public void stopSoundPlayer(String path) {
            AudioPlayer.getPlayer().stopMusic(path);
        }

        @Override
        public void toggleAccelerometerenable(boolean accelerometerEnable) {
            if (accelerometerEnable) {
                bcmView.startShakeLitstener();
            } else {
                bcmView.stopShakeLitstener();
            }
        }

        @Override
        public void toggleTiltEnable(boolean tiltEnable) {
            if (tiltEnable) {
                bcmView.startTiltLitstener();
            } else {
                bcmView.stopTiltLitstener();
            }
        }

        @Override
        public void voiceDetectionEnable(boolean voiceDetectionEnable) {
            if (!voiceDetectionEnable) {
                bcmView.stopMic();
            } else {
                bcmView.startMic();
            }
        }

        @Override
        public void fullScreen() {
            bcmView.fullScreen();
        }

        @Override
        public void showToast(String msg) {
            bcmView.showToast(msg);
        }

        @Override
        public void showTopToast(String msg) {
            bcmView.showTopToast(msg);
        }

        @Override
        public void onError(String errInfo) {

        }

        @Override
        public void updateStyleContentDone() {
        }
    };

    /**
     * 蓝牙相关
     */
    private BluetoothJsListener bluetoothJsListener = new BluetoothJsListener() {
        // The Bluetooth listener bridges the page's Bluetooth namespace to RxBlueClientUtils.
        // Results go back through the Kotlin callbacks or through the helper's peripheral,
        // notification and disconnect messages.
        @Override
        public void discover(DiscoverData data, Function1<? super String, ?> success) {
            // Each scan result is forwarded to the page as it is found. success is invoked with ''
            // right after the scan starts, and a later scan error invokes it again with the
            // message from ScanExceptionHandler.
            rxBlueClientUtils.scanBleDevices(data.getLocalNames(), scanResult -> {
                if (scanResult != null){
                    peripheral(scanResult);
                }
                return null;
            }, throwable -> {
                success.invoke(ScanExceptionHandler.handleException(RobotCreativeCenterUtils.getInstance().getApplication(), throwable));
                return null;
            });
            success.invoke("");
        }

        @Override
        public void connect(ConnectData data, Function1<? super String[], ?> success) {
            // On success the view is told and the service and characteristic ids go back to the
            // page. Any connect error disconnects and notifies both the page and the view.
            rxBlueClientUtils.connect(data, serviceAndChars -> {
                bcmView.bluetoothConnectSuccess();
                success.invoke(serviceAndChars);
                return null;
            }, throwable -> {
                notifyBluetoothDisconnect(data);
                bcmView.bluetoothDisconnect();
                return null;
            });
        }

        @Override
        public void disconnect(final ConnectData data) {
            // Disconnects by peripheral id and tells only the view, unlike
            // notifyBluetoothDisconnect, which tells the page.
            String deviceMac = data.getPeripheralId();
            rxBlueClientUtils.disconnect(deviceMac);
            bcmView.bluetoothDisconnect();
        }

        @Override
        public void write(WriteData data) {
            // Write and the two calls below react only to BleDisconnectedException, by
            // disconnecting and telling the page; other errors are dropped.
            rxBlueClientUtils.write(data, throwable -> {
                if (throwable instanceof BleDisconnectedException){
                    notifyBluetoothDisconnect(new ConnectData(data.getPeripheralId()));
                }
                return null;
            });
        }

        @Override
        public void read(ReadData data, Function1<? super String, ?> success) {
            rxBlueClientUtils.read(data, bytes -> {
                // The bytes go back as a hex string.
                success.invoke(HexString.bytesToHex(bytes));
                return null;
            }, throwable -> {
                if (throwable instanceof BleDisconnectedException){
                    notifyBluetoothDisconnect(new ConnectData(data.getPeripheralId()));
                }
                return null;
            });
        }

        @Override
        public void enableNotifications(final NotificationsData data) {
            rxBlueClientUtils.enableNotifications(data, success -> {
                // Each notification value is wrapped with its device, service and characteristic
                // ids and pushed to the page.
                notificationFromBluetooth(new NotificationReturnData(data.getPeripheralId(),
                        data.getServiceId(),data.getCharacteristicId(),HexString.bytesToHex(success)));
                return null;
            }, throwable -> {
                if (throwable instanceof BleDisconnectedException){
                    notifyBluetoothDisconnect(new ConnectData(data.getPeripheralId()));
                }
                return null;
            });
        }

        @Override
        public int readRssi(ConnectData data) {
            return rxBlueClientUtils.readRssi(data);
        }

        @Override
        public void stopDiscover() {
            rxBlueClientUtils.disposeBlueScan();
        }

        @Override
        public int getPermissionState() {
            // Returns 106 while scanning or when both runtime permissions are granted, after
            // starting the state checks in changeBluetoothPermissionState. Otherwise it starts the
            // permission request for the running Android version and returns 103, the same code
            // that method sends for LOCATION_PERMISSION_NOT_GRANTED.
            if (rxBlueClientUtils.isScanning()){    //在搜索
                changeBluetoothPermissionState(new StateReturnData(106));
                return 106;
            }
            if (rxBlueClientUtils.getRxBleClient().isScanRuntimePermissionGranted() &&
                    rxBlueClientUtils.getRxBleClient().isConnectRuntimePermissionGranted()){    //权限通过
                changeBluetoothPermissionState(new StateReturnData(106));
                return 106;
            }else{      //申请权限
                Fragment m = (Fragment) bcmView;
                // Version S and later use the Bluetooth-enable permission request; older versions
                // use the location permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){ //android 12
                    BluetoothPermissionRequest.requestAndroidSBlueEnablePermission(m, rxBlueClientUtils.getRxBleClient());
                }else {
                    BluetoothPermissionRequest.requestLocationPermission(m, rxBlueClientUtils.getRxBleClient());
                }
            }
            return 103;
        }
    };

    /**
     * 将扫描到的设备通知js
     * @param scanResult ble扫描结果
     */
    private void peripheral(ScanResult scanResult){
        // Sends the device's MAC address, RSSI and name.
        PeripheralReturnData data = new PeripheralReturnData(scanResult.getBleDevice().getMacAddress(),
                scanResult.getRssi(),scanResult.getBleDevice().getName());
        mCallJsHelper.peripheral(data);

    }

    /**
     * 蓝牙权限状态回调
     * @param returnData 权限状态
     */
    public void changeBluetoothPermissionState(StateReturnData returnData){
        // For state 106, subscribes to adapter state changes and runs a probe scan with no name
        // filter. The mapping is READY to 106, BLUETOOTH_NOT_AVAILABLE to 102,
        // LOCATION_PERMISSION_NOT_GRANTED to 103, BLUETOOTH_NOT_ENABLED to 104,
        // LOCATION_SERVICES_NOT_ENABLED to 105, and anything else to 100. Any other state is
        // passed straight to the page.
        if (returnData.getState() == 106){
            rxBlueClientUtils.observeStateChange(o -> {
                int permission;
                switch (o){
                    case READY: permission = 106; break;

                    case BLUETOOTH_NOT_AVAILABLE: permission = 102; break;

                    case LOCATION_PERMISSION_NOT_GRANTED: permission = 103; break;

                    case BLUETOOTH_NOT_ENABLED: permission = 104; break;

                    case LOCATION_SERVICES_NOT_ENABLED: permission = 105; break;

                    default: permission = 100;
                }
                mCallJsHelper.permissionState(new StateReturnData(permission));
                return null;
            });
            rxBlueClientUtils.scanBleDevices(new String[]{}, scanResult -> {
                // The first result shows that scanning works: the scan is stopped, and 106 is
                // reported on the main thread after 500 ms.
                rxBlueClientUtils.disposeBlueScan();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCallJsHelper.permissionState(new StateReturnData(106));
                    }
                },500);
                return null;
            }, throwable -> {
                int permission;
                // Scan failure reasons are mapped onto the same code set, with unknown reasons
                // going to 100.
                switch (throwable.getReason()){
                    case 0:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 2147483646:
                        permission = 101;
                        break;
                    case 1:
                        permission = 104;
                        break;
                    case 2:
                        permission = 102;
                        break;
                    case 3:
                        permission = 103;
                        break;
                    case 4:
                        permission = 105;
                        break;
                    default:
                        permission = 100;
                }
                mCallJsHelper.permissionState(new StateReturnData(permission));
                return null;
            });
        }else {
            mCallJsHelper.permissionState(returnData);
        }
    }

    /**
     * Assigned at the end of the constructor and released in onDestroy.
     */
    public RxBlueClientUtils rxBlueClientUtils;
    /**
     * 获取notification返回的数据
     * @param data
     */
    public void notificationFromBluetooth(NotificationReturnData data){
        mCallJsHelper.notification(data);
    }

    /**
     * 判断是否有已连接的设备
     * @return true表示有，false表示没有
     */
    public boolean checkBluetoothConnectionStatus(){
        // Only devices in the scan result cache are checked; the method returns true at the first
        // connected one.
        List<ScanResult> list = rxBlueClientUtils.getScanResultCacheList();
        for(ScanResult scanResult : list){
            if (rxBlueClientUtils.isConnected(scanResult.getBleDevice())){
                return true;
            }
        }
        return false;
    }

    /**
     * 断开设备蓝牙连接并通知js
     * @param data 要断开的设备
     */
    public void notifyBluetoothDisconnect(ConnectData data){
        // Disconnects locally first, then tells the page.
        rxBlueClientUtils.disconnect(data.getPeripheralId());
        mCallJsHelper.disconnect(data);
    }
}
