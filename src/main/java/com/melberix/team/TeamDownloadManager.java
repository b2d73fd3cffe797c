/*
 * Process-wide singleton that holds the download directory config and wires the task and style
 * event strategies into their managers. init must run first, because the path builders and
 * fetchResourcesInfo read the config directly. fetchResourcesInfo lists the sounds or images of a
 * work that still need fetching, skipping files already on disk. moveTaskResources feeds those
 * lists through FileUtils.move to relocate cached files into user directories. destroy unhooks the
 * listeners and can drop the config, the Retrofit instance and the download store.
 */
package com.melberix.team;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dranorel.creativestore.CreativeStoreUtils;
import com.melberix.creativestore.bean.BcmVO;
import com.melberix.creativestore.bean.ImgDictVO;
import com.dranorel.creativestore.bean.SoundVO;
import com.dranorel.creativestore.bean.StyleVO;
import com.melberix.creativestore.bean.UserImgDictVO;
import com.melberix.team.bean.DownloadConfig;
import com.melberix.team.bean.InfoBean;
import com.melberix.team.download.DownloadApiStore;
import com.melberix.team.download.FileUtils;
import com.melberix.team.download.RetrofitUtils;
import com.melberix.team.receive.strategy.DefaultHandleStyleStrategy;
import com.melberix.team.receive.strategy.DefaultHandleTaskStrategy;
import com.melberix.team.receive.utils.LocalStylesManager;
import com.melberix.team.receive.utils.SynergicTaskManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * <p>
 * 协同apk的图片和声音的下载管理器
 * </p>
 */
public class TeamDownloadManager {

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily without explicit locking.
     */
    private static class SingleInstance {
        private static final TeamDownloadManager INSTANCE = new TeamDownloadManager();
    }

    public static TeamDownloadManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    private DownloadApiStore mDownloadApiStore;
    /**
     * Null until init and after a destroy that clears the config; SynergyMsgHelper treats null as
     * collaboration being off.
     */
    private DownloadConfig mConfig;

    private TeamDownloadManager() {

    }

    /**
     * Uses the default task and style strategies.
     */
    public void init(DownloadConfig config, Retrofit retrofit) {
        init(config, retrofit, null, null);
    }

    public void init(DownloadConfig config, Retrofit retrofit,
                     SynergicTaskManager.EventListener eventListener,
                     LocalStylesManager.EventStrategyListener eventStrategyListener) {
        mConfig = config;
        RetrofitUtils.getInstance().init(retrofit);
        // Null listeners are replaced by default strategies, so both managers always get a
        // listener from init.
        if (eventListener == null) {
            eventListener = new DefaultHandleTaskStrategy();
        }
        SynergicTaskManager.getInstance().setEventListener(eventListener);
        if (eventStrategyListener == null) {
            eventStrategyListener = new DefaultHandleStyleStrategy();
        }
        LocalStylesManager.getInstance().setEventListener(eventStrategyListener);
        // A new store is created on every init; destroy with needRestore releases it.
        mDownloadApiStore = new DownloadApiStore();
    }

    public DownloadConfig getConfig() {
        return mConfig;
    }

    /**
     * Emits one InfoBean per sound and image file moved; when there is nothing to move it emits a
     * single type -1 placeholder with empty strings.
     */
    public Observable<InfoBean> moveTaskResources(BcmVO bcmVO, UserImgDictVO userImgDictVO,
                                                  boolean isNeedCallback, String extraSoundDir) {
        // Both lists are built with isCache false, so each savePath points to the user directory;
        // the source comes from getCachePath.
        List<InfoBean> moveInfoBeans
                = new ArrayList<>(fetchResourcesInfo(bcmVO, null, 1, false));
        moveInfoBeans.addAll(fetchResourcesInfo(bcmVO, userImgDictVO, 2, false));
        Log.e("SynergicTask", "moveTaskResources--downloadInfoBeans：" + moveInfoBeans);
        if (moveInfoBeans.isEmpty()) {
            return Observable.just(new InfoBean("", "", -1));
        }
        // The last bean is tagged "finally" so a subscriber can recognise the final item.
        moveInfoBeans.get(moveInfoBeans.size() - 1).extraData = "finally";
        //拷贝缓存目录的文件到用户目录的文件
        return Observable.fromIterable(moveInfoBeans).flatMap(new Function<InfoBean, ObservableSource<InfoBean>>() {
            @Override
            public ObservableSource<InfoBean> apply(InfoBean infoBean) throws Exception {
                // A type -1 bean is passed through without touching any file.
                if (infoBean.type == -1) {
                    return Observable.just(infoBean);
                }
                String destPath = infoBean.savePath;
                if (!TextUtils.isEmpty(extraSoundDir) && infoBean.type == 1) {
                    // The directory is joined by plain concatenation, so it needs a trailing
                    // separator, e.g. "/x/snd/" + "12.aac" gives "/x/snd/12.aac".
                    destPath = extraSoundDir + new File(destPath).getName();
                }
                String srcPath = infoBean.getCachePath();
                Log.e("SynergicTask", "moveTaskResources--srcPath："
                        + srcPath + "；destPath" + destPath);
                // On success the bean is marked isSuc before it is emitted.
                if (FileUtils.move(srcPath, destPath)) {
                    infoBean.isSuc = true;
                    return Observable.just(infoBean);
                } else if (isNeedCallback) {
                    return Observable.error(new Throwable("移动bcm相关资源失败"));
                } else {
                    return Observable.just(infoBean);
                }
            }
        });
    }

    /**
     * 收集下载所需的文件信息，type 为 1 时是声音，为 2 时是图片
     */
    public List<InfoBean> fetchResourcesInfo(BcmVO bcmVO, UserImgDictVO userImgDictVO,
                                             int type, boolean isCache) {
        List<InfoBean> downloadInfoBeans;
        // Any type other than 1 or 2 returns null instead of a list.
        switch (type) {
            case 1:
                Map<String, SoundVO> sounds = bcmVO.getAudios().getSounds();
                downloadInfoBeans = new ArrayList<>(sounds.size());
                String soundDirPath = getInstance().buildSoundDir(isCache);
                // The user-directory check for sounds runs only when the config has both a workUid
                // and a baseTaskDirPath.
                boolean isContain = !TextUtils.isEmpty(getInstance().getConfig().workUid)
                        && !TextUtils.isEmpty(getInstance().getConfig().baseTaskDirPath);
                for (SoundVO soundVO : sounds.values()) {
                    if (TextUtils.isEmpty(soundVO.getUrl()) || !soundVO.getUrl().startsWith("http")) {
                        continue;
                    }
                    // A sound file is named id + "." + ext, e.g. id "7" with ext "aac" becomes
                    // "7.aac" under the chosen directory.
                    String savePath = soundDirPath + soundVO.getId() + "." + soundVO.getExt();
                    if (isContain) {
                        String userCachePath = getInstance().buildSoundDir(false)
                                + soundVO.getId() + "." + soundVO.getExt();
                        if (new File(userCachePath).exists()) {
                            continue;
                        }
                    }
                    if (new File(savePath).exists()) {
                        continue;
                    }
                    downloadInfoBeans.add(new InfoBean(soundVO.getUrl(), savePath, type));
                }
                break;
            case 2:
                Map<String, StyleVO> styles_dict = bcmVO.getStyles().getStyles_dict();
                downloadInfoBeans = new ArrayList<>(styles_dict.size());
                String imgDirPath = getInstance().buildStylesImgDir(isCache);
                for (StyleVO styleVO : styles_dict.values()) {
                    // Unlike sounds, images only need a non-empty URL; no http prefix is required.
                    if (TextUtils.isEmpty(styleVO.getUrl())) {
                        continue;
                    }
                    String savePath = imgDirPath + styleVO.getId() + ".webp";
                    if (userImgDictVO != null) {
                        ImgDictVO imgDictVO = userImgDictVO.getUser_img_dict().get(styleVO.getId());
                        if (imgDictVO != null) {
                            // The user image path from the dictionary is relative to the
                            // files-based nemo_users_db directory.
                            String userCachePath = getInstance().buildBaseDir(false) + imgDictVO.getPath();
                            if (new File(userCachePath).exists()) {
                                continue;
                            }
                        }
                    }
                    // A file already at the target path is not listed again, so repeated calls
                    // only return what is still missing.
                    if (new File(savePath).exists()) {
                        continue;
                    }
                    downloadInfoBeans.add(new InfoBean(styleVO.getUrl(), savePath, type));
                }
                break;
            default:
                downloadInfoBeans = null;
                break;
        }
        return downloadInfoBeans;
    }

    /**
     * isLocalCache 为 true 时基于缓存目录，否则基于 files 目录，均以 /nemo_users_db/ 结尾
     */
    public String buildBaseDir(boolean isLocalCache) {
        // The context comes from CreativeStoreUtils, so that application must be set before any
        // path is built.
        Context context = CreativeStoreUtils.getInstance().getApplication();
        String cacheDir = isLocalCache
                ? context.getCacheDir().getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        return cacheDir
                + "/nemo_users_db/";
    }

    public String buildSoundDir(boolean isLocalCache) {
        if (isLocalCache) {
            // Sounds and images share the same cache directory, baseCacheResourceDirPath.
            return buildBaseDir(true) + mConfig.baseCacheResourceDirPath;
        }
        // Example: baseTaskDirPath "tasks/" and workUid "w1" give
        // ".../files/nemo_users_db/tasks/w1/record/"; both values are joined without separators.
        return buildBaseDir(false) + mConfig.baseTaskDirPath + mConfig.workUid + "/record/";
    }

    public String buildStylesImgDir(boolean isCacheResource) {
        if (isCacheResource) {
            return buildBaseDir(true) + mConfig.baseCacheResourceDirPath;
        }
        return buildBaseDir(false) + mConfig.baseStylesDirPath;
    }

    /**
     * Default teardown keeps Retrofit, releases the download store and clears the config.
     */
    public void destroy() {
        destroy(false, true, true);
    }

    public void destroy(boolean isClearRetrofit, boolean needRestore, boolean needClearConfig) {
        if (isClearRetrofit) {
            RetrofitUtils.getInstance().clear();
        }
        if (needClearConfig) {
            mConfig = null;
        }
        // Listeners are cleared on every destroy, whatever the flags are.
        SynergicTaskManager.getInstance().setStatusListener(null);
        SynergicTaskManager.getInstance().setInnerStatusListener(null);
        SynergicTaskManager.getInstance().setEventListener(null);
        LocalStylesManager.getInstance().setEventListener(null);
        // The store is rebuilt only by the next init call.
        if (needRestore && mDownloadApiStore != null) {
            mDownloadApiStore.destroy();
            mDownloadApiStore = null;
        }
    }
}
