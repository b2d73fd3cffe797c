/*
 * Hosts a web-based block editor inside a fragment and drives it through named editor calls.
 * onCreate reads the work from the arguments and its .meta file, onCreateView builds a root layout
 * holding a full-size DWebView, and onViewCreated binds the plugin helper, adds an optional video
 * layer, creates the SidebarVM and then starts loading unless the subclass defers it. Loading arms
 * a timeout and sends loadBcm; saving sends saveBcm and rewrites the .meta file. Editor replies
 * are reposted to a main-thread handler, and the shared isLoadFinish and metaVO tie loading,
 * saving and the lifecycle hooks together.
 */
package com.melberix.creativecenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.melberix.creativestore.bean.WebUserInfo;
import com.melberix.creativecenter.bean.CreationMode;
import com.dranorel.creativecenter.bean.GuideHighlightInfo;
import com.melberix.creativecenter.callback.RenderPhotoCallBack;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper;
import com.melberix.creativecenter.utils.bcm.bean.CreativeCreateData;
import com.melberix.creativecenter.utils.bcm.listener.BcmDownloadCallBack;
import com.melberix.creativecenter.view.SideBarInterface;
import com.melberix.creativecenter.vm.SidebarVM;
import com.melberix.creativestore.bean.LoadBcmResult;
import com.melberix.creativestore.bean.MetaVO;
import com.melberix.creativestore.bean.PhotoRenderDataResualtBean;
import com.melberix.creativestore.bean.WorksEvent;
import com.melberix.creativestore.dsbridge.DWebView;
import com.melberix.creativestore.dsbridge.OnReturnValue;
import com.melberix.creativestore.jsbridge.bean.PluginJsBridgeBaseBean;
import com.melberix.creativestore.jsbridge.listener.PluginMsgResultListener;
import com.melberix.creativestore.jsbridge.plugin.PluginNativeCallJsHelper;
import com.melberix.creativestore.listener.CheckIsValidCallBack;
import com.melberix.creativestore.listener.SaveBcmCallBack;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.prinetia.xzz.utils.FileUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 创作编辑页：作品（worksEvent）在积木编辑器网页（bcmWeb，经 dsbridge 通信）中打开，
 * 侧边栏状态（-1 运行、0 舞台、1 积木）由 SidebarVM 维护。子类（课程步骤、互动课、创作页）
 * 通过 onM* 生命周期与各钩子接入。
 */
public abstract class NewBcmFragment extends Fragment implements SidebarVM.CallBack {

    /** 打开编辑页的全局方式，启动时由宿主设定 */
    private static int globalOpenBcmMode = 0;
    /**
     * The Companion only reads and writes a static field, so a mode set through it applies to
     * every instance in the process.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public int getGlobalOpenBcmMode() {
            return globalOpenBcmMode;
        }

        public void setGlobalOpenBcmMode(int mode) {
            globalOpenBcmMode = mode;
        }
    }

    private WorksEvent worksEvent;
    private MetaVO metaVO;
    private ConstraintLayout rootLayout;
    private DWebView bcmWeb;
    private View savingView;
    private SidebarVM sidebarVM;
    private SideBarInterface sideBarInterface;
    /**
     * Bound to bcmWeb in onViewCreated, once the web view exists.
     */
    private final PluginNativeCallJsHelper pluginHelper = new PluginNativeCallJsHelper();
    /**
     * Editor replies are reposted to this main-thread handler so state and views change on the UI
     * thread; onDestroy clears everything still queued here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Default 30000 ms before a load without a successful reply is reported as a TimeoutException.
     */
    private long loadTimeoutMills = 30000;
    /**
     * Holds the timer of the latest load attempt so a new attempt can cancel it.
     */
    private Runnable loadTimeout;
    /**
     * Set by loadBcmDone or hideLoadingPop; it silences the timeout and enables the autosave in
     * onStop.
     */
    private boolean isLoadFinish = false;
    private boolean hideLoading = false;
    /**
     * Last status passed to statusChanged, starting at 0; used to spot a change and a change away
     * from -1.
     */
    private int currentStatus = 0;

    public abstract CreationMode getCreationMode();

    public abstract void onTopMenuClick();

    public abstract void onStatusChangeFromRun();

    public abstract void onLoadBcmError(Exception e);

    public abstract boolean needGuideView();

    public abstract View getLeftTopView(int maxWidth, int maxHeight);

    public abstract void onMCreate();

    public abstract void onMResume();

    public abstract void onMPause();

    public abstract void onMStop();

    public abstract void onMDestroy();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worksEvent = getArguments() == null ? null : (WorksEvent) getArguments().getSerializable("worksEvent");
        // Without a work the fragment reports the error and returns, so onMCreate is not called
        // and later methods see a null worksEvent.
        if (worksEvent == null) {
            onLoadBcmError(new RuntimeException("The worksEvent instance is null when the onCreate method called."));
            return;
        }
        CreativeCenterUtils.getInstance().setCurrentWorkId(worksEvent.workId);
        refreshMeta();
        onMCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = new ConstraintLayout(inflater.getContext());
        rootLayout.setId(View.generateViewId());
        bcmWeb = new DWebView(inflater.getContext());
        // Views added later to rootLayout, such as the video layer or the saving cover, draw above
        // the web view.
        rootLayout.addView(bcmWeb, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs bcmWeb from onCreateView, so it cannot run any earlier than this callback.
        pluginHelper.init(bcmWeb);
        if (hasVideo()) {
            // 课程视频区：盖在编辑器上，由子类放入播放器（initVideoView 的第二个参数是容器 id）
            FrameLayout videoLayout = new FrameLayout(view.getContext());
            videoLayout.setId(View.generateViewId());
            rootLayout.addView(videoLayout, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initVideoView(videoLayout, videoLayout.getId());
        }
        // This fragment is the SidebarVM callback, so sidebar actions come back through the click
        // methods and statusChanged below.
        sidebarVM = new SidebarVM(this, CreateConfigManager.getInstance().isPad);
        // On the initMBcm branch afterInitMBcm is not called here, so the work loads only when
        // something later calls afterInitMBcm, reloadBcm or changeBcm.
        if (needToInitBcm()) {
            initMBcm();
        } else {
            afterInitMBcm();
        }
    }

    /** 作品已就绪（下载或本地）：开始计时并让编辑器载入作品 */
    public void afterInitMBcm() {
        if (worksEvent == null) return;
        isLoadFinish = false;
        // Cancelling the previous timer first keeps an earlier attempt from reporting a timeout
        // against this one.
        if (loadTimeout != null) handler.removeCallbacks(loadTimeout);
        // Example: with the default 30000 ms, if neither loadBcmDone nor hideLoadingPop has run by
        // then, onLoadBcmError receives a TimeoutException.
        Runnable timeout = () -> {
            if (!isLoadFinish) {
                onLoadBcmError(new TimeoutException("loading the work took more than " + loadTimeoutMills + " ms"));
            }
        };
        loadTimeout = timeout;
        handler.postDelayed(timeout, loadTimeoutMills);
        // 编辑器以 LoadBcmResult 回答载入结果
        callEditor("loadBcm", new Object[]{worksEvent.srcPath}, value -> handler.post(() -> {
            // A null reply, including the one callEditor gives when there is no web view, counts
            // as a failure.
            LoadBcmResult result = value == null ? null : CreativeGsonUtil.getInstance().parseJson(value.toString(), LoadBcmResult.class);
            if (result != null && result.getStatus()) {
                // The timer stays posted on success; isLoadFinish is true by the time it fires, so
                // it does nothing.
                loadBcmDone();
            } else {
                // Only this attempt's timer is removed, since the lambda captured the local
                // timeout.
                handler.removeCallbacks(timeout);
                onLoadBcmError(new RuntimeException(result == null ? "the editor did not answer loadBcm" : result.getMessage()));
            }
        }));
    }

    public void initMBcm() {
    }

    public boolean needToInitBcm() {
        return false;
    }

    public void setLoadTimeoutMills(int mills) {
        loadTimeoutMills = mills;
    }

    /** 编辑器载入完成 */
    public void loadBcmDone() {
        isLoadFinish = true;
        hideLoadingPop();
        if (showVideoAfterLoading()) showVideo();
    }

    public void showLoading() {
        hideLoading = false;
    }

    public void hideLoadingPop() {
        hideLoading = true;
        // Also marks the load finished, so hiding the loading state early cancels the timeout's
        // effect and enables autosave.
        isLoadFinish = true;
    }

    public boolean showVideoAfterLoading() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onMResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onMPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 载入完成后离开页面时自动保存
        if (isLoadFinish && needAutoSave() && worksEvent != null) {
            // Saves with isSave true and no callback, and without the saving overlay.
            saveWorkWithoutPop(true, null);
        }
        onMStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout and any editor replies already posted, before the web view is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (bcmWeb != null) {
            bcmWeb.destroy();
        }
        onMDestroy();
    }

    public WorksEvent getWorksEvent() {
        return worksEvent;
    }

    public String getWorkId() {
        return worksEvent == null ? "" : worksEvent.getWorkId();
    }

    public String getWorkUid() {
        return worksEvent == null ? "" : worksEvent.getWorkUid();
    }

    /** 作品文件路径（不含扩展名），.meta/.cover/.userimg 均在其后追加 */
    public String getWorkPath() {
        // Null when there is no work or its source path is empty; the meta and save paths then
        // skip file access.
        if (worksEvent == null || TextUtils.isEmpty(worksEvent.srcPath)) return null;
        return CreativeBcmHelper.getPrefixPart(worksEvent.srcPath);
    }

    public MetaVO getMetaVO() {
        return metaVO;
    }

    /** 重新读取作品的 .meta 文件 */
    public void refreshMeta() {
        String path = getWorkPath();
        if (path == null) return;
        try {
            metaVO = FileUtil.parse(new File(path + ".meta"), MetaVO.class);
        } catch (Exception e) {
            metaVO = null;
        }
    }

    public void editMetaBeforeSave(MetaVO metaVO) {
    }

    public boolean needAutoSave() {
        return true;
    }

    public void saveWork(boolean isSave, SaveBcmCallBack back) {
        // The overlay is added on the UI thread; the save request is sent right away without
        // waiting for it.
        if (getActivity() != null) getActivity().runOnUiThread(this::showSavingPop);
        saveWorkWithoutPop(isSave, back);
    }

    /** 编辑器保存作品；保存后把 meta（经 editMetaBeforeSave）写回 .meta 文件 */
    public void saveWorkWithoutPop(boolean isSave, SaveBcmCallBack back) {
        // On a reply the .meta is re-read from disk, passed through editMetaBeforeSave and written
        // back; a null reply fails without touching the file.
        callEditor("saveBcm", new Object[]{isSave}, value -> handler.post(() -> {
            if (value == null) {
                if (back != null) back.onFail("save failed");
                return;
            }
            refreshMeta();
            String path = getWorkPath();
            // When no meta could be read, nothing is written and success is still reported.
            if (metaVO != null && path != null) {
                editMetaBeforeSave(metaVO);
                try {
                    FileUtil.writeToFile(path + ".meta", CreativeGsonUtil.getInstance().toJsonStr(metaVO));
                } catch (Exception e) {
                    if (back != null) back.onFail(e.toString());
                    return;
                }
            }
            if (back != null) back.onSuccess(getWorkUid());
        }));
    }

    public void showSavingPop() {
        // At most one cover exists at a time, and none before the root layout is built.
        if (rootLayout == null || savingView != null) return;
        ProgressBar bar = new ProgressBar(rootLayout.getContext());
        FrameLayout cover = new FrameLayout(rootLayout.getContext());
        // The clickable cover takes the touches, so the editor beneath cannot be used while it
        // shows.
        cover.setClickable(true);
        cover.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rootLayout.addView(cover, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        savingView = cover;
    }

    public void hideSavintPop() {
        if (rootLayout != null && savingView != null) rootLayout.removeView(savingView);
        savingView = null;
    }

    /** 作品是否有效：回调 true 表示有积木（非空作品），以 meta 中的积木计数为准 */
    public void checkIsEmpty(CheckIsValidCallBack callback) {
        // Adapts the Java callback to the Function1 overload below, which does the work.
        checkIsEmpty(isValid -> {
            callback.onResult(isValid);
            return Unit.INSTANCE;
        });
    }

    /** 作品是否有效：回调 true 表示有积木（非空作品），以 meta 中的积木计数为准 */
    public void checkIsEmpty(Function1<Boolean, Unit> callback) {
        refreshMeta();
        boolean empty = true;
        // Example: bcm_count {a: 0, b: 3} finds 3 > 0 and reports true; all zeros, non-number
        // values, no map or no meta report false.
        Map<String, Object> counts = metaVO == null ? null : metaVO.getBcm_count();
        if (counts != null) {
            for (Object v : counts.values()) {
                if (v instanceof Number && ((Number) v).intValue() > 0) {
                    empty = false;
                    break;
                }
            }
        }
        callback.invoke(!empty);
    }

    public void refresh() {
        reloadBcm(false);
    }

    public void reloadBcm() {
        reloadBcm(false);
    }

    public void reloadBcm(boolean isSynergic) {
        // Every reload path ends here, restarting the timeout and sending loadBcm again.
        afterInitMBcm();
    }

    public void changeBcm(WorksEvent worksEvent) {
        this.worksEvent = worksEvent;
        // The meta is re-read before loading because getWorkPath now follows the new srcPath.
        refreshMeta();
        afterInitMBcm();
    }

    /** 把云端的历史版本（bcmUrl）下载到当前作品的位置，沿用作品 id，下载后重新载入编辑器 */
    public void downloadAndLoadNewBcmWork(String bcmUrl, BcmDownloadCallBack callBack) {
        String path = getWorkPath();
        // A missing work or path fails through the callback instead of starting a download.
        if (worksEvent == null || path == null) {
            if (callBack != null) callBack.onError("no work to restore");
            return;
        }
        CreativeCreateData data = worksEvent.toCreateData();
        // The create data built from the current work gets the version's URL as its bcm_url, and
        // the download targets the current work path.
        data.bcm_url = bcmUrl;
        CreativeBcmHelper.download(true, false, false, "", path, data, null, new BcmDownloadCallBack() {
            @Override
            public void onSuccess(CreativeCreateData createData) {
                // Both outcomes are reposted to the main thread; on success the editor reload
                // starts before the caller is told.
                handler.post(() -> {
                    reloadBcm(false);
                    if (callBack != null) callBack.onSuccess(createData);
                });
            }

            @Override
            public void onError(String message) {
                handler.post(() -> {
                    if (callBack != null) callBack.onError(message);
                });
            }
        });
    }

    /** 宿主 Activity 的返回键（宿主不调 super，由编辑页决定）：运行全屏时先停止运行，否则同点击左上角菜单 */
    public void onBackPressed() {
        if (isStageFullScreen()) runOrStop();
        else onTopMenuClick();
    }

    /** 宿主 Activity 回到前台（onRestart）：作品可能在别的页面改过，重新读取 meta */
    public void onRestart() {
        refreshMeta();
    }

    public void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    public ConstraintLayout getRootView() {
        return rootLayout;
    }

    public SidebarVM getSideBarVm() {
        return sidebarVM;
    }

    public SideBarInterface getSideBarInterface() {
        return sideBarInterface;
    }

    public void changeStatus(int status) {
        if (sidebarVM != null) sidebarVM.changeStatus(status);
    }

    public void changeToBlock() {
        changeStatus(1);
    }

    public void runOrStop() {
        if (sidebarVM != null) sidebarVM.runOrStop();
    }

    @Override
    public void clickRunOrStop() {
        // The run guide action fires only while the status is 0 or above, before runOrStop toggles
        // it.
        if (sidebarVM != null && sidebarVM.currentStatus.get() >= 0) {
            afterDoGuideAction("run");
        }
        runOrStop();
    }

    /** -1 运行、0 舞台、1 积木；离开运行状态时回调 onStatusChangeFromRun */
    @Override
    public void statusChanged(int status) {
        // Trace from -1 to 0: onStatusChange(-1, 0), then onStatusChangeFromRun, then the new
        // status is stored and sent to the editor.
        if (status != currentStatus) {
            onStatusChange(currentStatus, status);
        }
        if (currentStatus == -1 && status != currentStatus) {
            onStatusChangeFromRun();
        }
        currentStatus = status;
        // The editor is told even when the status did not change; only the hooks above are
        // skipped.
        callEditor("changeStatus", new Object[]{status}, null);
        if (status == 1) {
            afterDoGuideAction("change_block");
        }
    }

    public void onStatusChange(int oldStatus, int newStatus) {
    }

    public boolean isStageFullScreen() {
        return sidebarVM != null && sidebarVM.currentStatus.get() == -1;
    }

    public void changeScreenOrientation() {
        callEditor("changeScreenOrientation", new Object[]{}, null);
    }

    public int getLandScreenHeight() {
        // The shorter side of the root, e.g. 1080 for a 1920 x 1080 root; 0 before the view
        // exists.
        return rootLayout == null ? 0 : Math.min(rootLayout.getWidth(), rootLayout.getHeight());
    }

    /** 把拍照编程的识别数据交给编辑器生成积木 */
    public void sendPhotoData(String data, RenderPhotoCallBack back) {
        callEditor("sendPhotoData", new Object[]{data}, value -> handler.post(() -> {
            if (back == null) return;
            try {
                // Any failure to read the reply, including an absent result, is reported as code 1
                // with parse error.
                PhotoRenderDataResualtBean result = CreativeGsonUtil.getInstance().parseJson(String.valueOf(value), PhotoRenderDataResualtBean.class);
                back.onResult(result.code, result.message);
            } catch (Exception e) {
                back.onResult(1, "parse error");
            }
        }));
    }

    /** 请编辑器给出高亮区域的位置，回传后交给 afterGuideShow */
    public void showGuideView(GuideHighlightInfo[] highlightInfos) {
        callEditor("showGuide", new Object[]{CreativeGsonUtil.getInstance().toJsonStr(highlightInfos)}, value -> handler.post(() -> {
            // Falls back to the infos that were sent when the editor gives no reply or one that
            // cannot be parsed.
            GuideHighlightInfo[] infos = highlightInfos;
            if (value != null) {
                try {
                    infos = CreativeGsonUtil.getInstance().parseJson(value.toString(), GuideHighlightInfo[].class);
                } catch (Exception ignored) {
                }
            }
            afterGuideShow(infos);
        }));
    }

    public void closeGuideView() {
        callEditor("closeGuide", new Object[]{}, null);
    }

    public void afterGuideShow(GuideHighlightInfo[] highlightInfo) {
    }

    public void afterDoGuideAction(String guideType) {
    }

    public void initPlugin(String pluginName, String pluginType, PluginMsgResultListener listener) {
        pluginHelper.initPlugin(pluginName, pluginType, listener);
    }

    public void postMsgToPluginAsync(PluginJsBridgeBaseBean msg, PluginMsgResultListener listener) {
        pluginHelper.postPluginMsgAsync(CreativeGsonUtil.getInstance().toJsonStr(msg), listener);
    }

    public void onRecievePluginAsyncMsg(PluginJsBridgeBaseBean form, PluginMsgResultListener callback) {
    }

    public void onRecievePluginSyncMsg(PluginJsBridgeBaseBean form) {
    }

    /** 交给编辑器网页的用户信息 */
    public WebUserInfo initUserInfo() {
        CreativeCenterUtils utils = CreativeCenterUtils.getInstance();
        // Only the user id and token are filled; the other two fields are empty strings.
        return new WebUserInfo("", utils.getUserId(), utils.getUserToken(), "");
    }

    public void cloudClickLogin() {
    }

    public boolean showUploadButton() {
        return true;
    }

    public boolean hasVideo() {
        return false;
    }

    public void showVideo() {
    }

    public void hideVideo() {
    }

    public void initVideoView(FrameLayout videoLayout, int model) {
    }

    private <T> void callEditor(String method, Object[] args, OnReturnValue<T> back) {
        // Without a web view the callback gets null at once, which the load and save handlers
        // treat as failure and showGuideView answers with its own infos.
        if (bcmWeb == null) {
            if (back != null) back.onValue(null);
            return;
        }
        bcmWeb.callHandler(method, args, back);
    }

    @Override
    public boolean checkCanClickVideo() {
        // The video button is enabled only for fragments that have a video layer.
        return hasVideo();
    }

    @Override
    public void clickRestore() {
        // Restore maps to the editor's redo and revoke to its undo; the block pair below follows
        // the same mapping.
        callEditor("redo", new Object[]{}, null);
    }

    @Override
    public void clickRevoke() {
        callEditor("undo", new Object[]{}, null);
    }

    @Override
    public void clickMenu() {
        onTopMenuClick();
    }

    @Override
    public void clickScreen() {
    }

    @Override
    public void clickUpload(View view) {
    }

    @Override
    public void clickHead() {
    }

    @Override
    public void clickBlcokRestore() {
        callEditor("blockRedo", new Object[]{}, null);
    }

    @Override
    public void clickBlockRevoke() {
        callEditor("blockUndo", new Object[]{}, null);
    }
}
