/*
 * Loads the built-in material indexes and turns material references into loadable paths.
 * initStyleFile parses background and actor lists from app assets, with the file chosen by region
 * and locale, and then calls initBaseCloudMaterialFile. That method parses background and sound
 * lists from index files in the base download folder. Each pair of lists is cached in the shared
 * singleton together with the locale it was loaded for. isLocalBaseMaterial and getMaterialPath
 * load the asset lists on demand and match a path exactly against their URLs. The generate methods
 * return deep copies of the cloud lists.
 */
package com.melberix.creativestore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.http.CreativeRetrofitManager;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.MaterialActorListBean;
import com.dranorel.creativestore.bean.MaterialActorSubListBean;
import com.dranorel.creativestore.bean.MaterialSoundSubListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nemo.commonui.NemoUIConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 底线素材相关工具类
 * </pre>
 */
public class CreativeBaseMaterialUtils {
    /**
     * Filled only by initBaseCloudMaterialFile from files in baseBasePath. They start empty, so
     * the generate methods return empty lists before that method runs.
     */
    private List<MaterialSoundSubListBean> baseSoundStyle = new ArrayList<>();
    private List<MaterialActorSubListBean> baseBackgroundStyle = new ArrayList<>();

    /**
     * Filled by initStyleFile from assets. These two lists are the only ones the check and path
     * methods search.
     */
    private List<MaterialActorSubListBean> webViewBackgroundStyle = new ArrayList<>();
    private List<MaterialActorListBean> webViewActorStyle = new ArrayList<>();

    /**
     * Hold the locale each pair of lists was last loaded for. A locale change forces a reload on
     * the next init call.
     */
    private Locale webViewLocale;
    private Locale baseLocale;

    /**
     * 单例模式
     */
    private static class Singleton {
        /**
         * The holder class creates the instance on first use of getInstance. The public
         * constructor still allows separate instances, and each of those has its own empty lists.
         */
        private static CreativeBaseMaterialUtils instance = new CreativeBaseMaterialUtils();
    }

    public static CreativeBaseMaterialUtils getInstance() {
        return Singleton.instance;
    }

    public CreativeBaseMaterialUtils() {
    }


    /**
     * The English file is chosen only when the configured locale is the Locale.ENGLISH object
     * itself. Every other locale gets the default index.
     */
    public static String getBackgroundCloudIndex(){
        return NemoUIConfigManager.INSTANCE.getLocale() == Locale.ENGLISH  ?
                "background_cloud_en_index.json" :"background_cloud_index.json";
    }


    public static String getSoundCloudIndex(){
        return NemoUIConfigManager.INSTANCE.getLocale() == Locale.ENGLISH  ?
                "sound_cloud_en_index.json":"sound_cloud_index.json";
    }

    /**
     * Picks one of four asset files. The international flag chooses the "intl" variant, and the
     * locale chooses the "en" variant.
     */
    public static String getWebViewBackgroundIndex() {
        if(CreativeRetrofitManager.get().isInternational())
        return NemoUIConfigManager.INSTANCE.getLocale() == Locale.ENGLISH ? "webview/res/background_intl_en_index.json" : "webview/res/background_intl_index.json";
        return NemoUIConfigManager.INSTANCE.getLocale() == Locale.ENGLISH ? "webview/res/background_en_index.json" : "webview/res/background_index.json";
    }

    public static String getWebViewActorIndex() {
        if(CreativeRetrofitManager.get().isInternational())
            return NemoUIConfigManager.INSTANCE.getLocale() == Locale.ENGLISH ? "webview/res/actor_intl_en_index.json" : "webview/res/actor_intl_index.json";
        return NemoUIConfigManager.INSTANCE.getLocale() == Locale.ENGLISH ? "webview/res/actor_en_index.json" : "webview/res/actor_index.json";
    }

    /**
     * 初始化本地的云端素材文件
     */
    public void initBaseCloudMaterialFile() {
        // Skips reloading only when the locale is unchanged and both lists are non-empty. If an
        // index file is missing or parses to nothing, the folder is scanned again on every call.
        if (NemoUIConfigManager.INSTANCE.getLocale() == baseLocale
                && baseSoundStyle.size() > 0
                && baseBackgroundStyle.size() > 0) {
            return;
        }

        // The locale is recorded before parsing, so a parse failure still updates it. The
        // empty-list test above still forces a retry next time.
        baseLocale = NemoUIConfigManager.INSTANCE.getLocale();

        try {
            String baseBasePath = CreativeCenterUtils.getInstance().baseBasePath;
            File folder = new File(baseBasePath);
            // listFiles returns null when the folder is missing or unreadable. In that case
            // nothing is cleared, and any earlier lists stay in place.
            File[] files = folder.listFiles();
            if (files != null) {
                //清空后重新解析
                baseBackgroundStyle.clear();
                baseSoundStyle.clear();

                // Matches file names exactly against the locale-specific index names. All other
                // files in the folder are ignored.
                for (File file : files) {
                    //Background + sound
                    if (file.getName().equals(getBackgroundCloudIndex())) {
                        baseBackgroundStyle.addAll((Collection<? extends MaterialActorSubListBean>) CreativeFileUtil.parseThemeMaterail(file, new TypeToken<List<MaterialActorSubListBean>>() {
                        }.getType()));
                    } else if (file.getName().equals(getSoundCloudIndex())) {
                        baseSoundStyle.addAll((Collection<? extends MaterialSoundSubListBean>) CreativeFileUtil.parseThemeMaterail(file, new TypeToken<List<MaterialSoundSubListBean>>() {
                        }.getType()));
                    }
                }
            }
        } catch (Exception e) {
            // The exception is swallowed. A list may be left partly filled or empty, and the
            // caller is not told.
            e.printStackTrace();
        }
    }

    public void initStyleFile(Context appContext) {
        // When the asset lists are already cached for this locale, this early return also skips
        // the cloud reload at the end of the method.
        if (NemoUIConfigManager.INSTANCE.getLocale() == webViewLocale
                && webViewActorStyle.size() > 0
                && webViewBackgroundStyle.size() > 0) {
            return;
        }
        webViewLocale = NemoUIConfigManager.INSTANCE.getLocale();

        try {
            // Each list is cleared before it is refilled, so a reload does not duplicate entries.
            // If the background parse throws, the actor list keeps its previous contents.
            webViewBackgroundStyle.clear();
            List<MaterialActorSubListBean> webViewBackgroundStyleConfigBeans = generalWebViewBackgroundStyle(appContext);

            webViewBackgroundStyle.addAll(webViewBackgroundStyleConfigBeans);

            webViewActorStyle.clear();
            webViewActorStyle.addAll(generalWebViewActorStyle(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a failed asset parse, so the cloud lists are refreshed independently of
        // the asset lists.
        initBaseCloudMaterialFile();
    }

    /**
     * Reads the whole asset file as a string and parses it with Gson into the given list type.
     */
    public List<MaterialActorSubListBean> generalWebViewBackgroundStyle(Context appContext) {
        //assets/webview/res/background_index.json
        String backgroundConfig = CreativeFileUtil.readAssertResource(appContext, getWebViewBackgroundIndex());
        return (List<MaterialActorSubListBean>) CreativeGsonUtil.getInstance().parseJson(backgroundConfig, new TypeToken<List<MaterialActorSubListBean>>() {
        }.getType());
    }

    public List<MaterialActorListBean> generalWebViewActorStyle(Context appContext) {
        //assets/webview/res/actor_index.json
        String actorConfig = CreativeFileUtil.readAssertResource(appContext, getWebViewActorIndex());
        return (List<MaterialActorListBean>) CreativeGsonUtil.getInstance().parseJson(actorConfig, new TypeToken<List<MaterialActorListBean>>() {
        }.getType());
    }


    /**
     * 返回提示音深拷贝后的备份
     *
     * @return
     */
    public List<MaterialSoundSubListBean> generateBaseSoundStyle() {
        // Each bean is round-tripped through Gson JSON, so callers can edit the copies without
        // changing the cached list. Only fields Gson serializes are copied.
        List<MaterialSoundSubListBean> soundSubListBeans = new ArrayList<>();
        Gson gson = new Gson();
        for (MaterialSoundSubListBean oldSoundBean : baseSoundStyle) {
            //深拷贝
            MaterialSoundSubListBean newSoundBean = gson.fromJson(gson.toJson(oldSoundBean),
                    MaterialSoundSubListBean.class);
            soundSubListBeans.add(newSoundBean);
        }
        return soundSubListBeans;
    }

    /**
     * 返回背景图深拷贝后的备份
     *
     * @return
     */
    public List<MaterialActorSubListBean> generateBaseBackgroundStyle() {
        List<MaterialActorSubListBean> backgroundSubListBeans = new ArrayList<>();
        Gson gson = new Gson();
        for (MaterialActorSubListBean oldBgBean :
                baseBackgroundStyle) {
            //深拷贝
            MaterialActorSubListBean newBgBean = gson.fromJson(gson.toJson(oldBgBean),
                    MaterialActorSubListBean.class);
            backgroundSubListBeans.add(newBgBean);
        }
        return backgroundSubListBeans;
    }

    /**
     * 是否是背景中的资源
     * @param path
     * @return
     */
    public boolean checkBackgroundTextureExists(String path) {
        // Walks every URL of every background item and compares it with equals. The match is exact
        // and case-sensitive, so "a.png" does not match "A.png".
        for (MaterialActorSubListBean subBgBean : webViewBackgroundStyle) {
            List<MaterialActorBean> bgItemBeans =
                    subBgBean.getItems();
            for (MaterialActorBean bgItemBean : bgItemBeans) {
                List<String> url = bgItemBean.getUrl();
                for (String s : url) {
                    if (s.equals(path)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否是角色中的资源
     * @param path
     * @return
     */
    public boolean checkActorTextureExists(String path) {
        // Same search as for backgrounds, one level deeper: actor groups hold sub-lists, and each
        // sub-list holds items with URL lists.
        for (MaterialActorListBean listActorBean : webViewActorStyle) {
            List<MaterialActorSubListBean> subActorBeans = listActorBean.getItems();
            for (MaterialActorSubListBean subActorBean : subActorBeans) {
                List<MaterialActorBean> actorViewItems = subActorBean.getItems();
                for (MaterialActorBean actorViewItem : actorViewItems) {
                    List<String> url = actorViewItem.getUrl();
                    for (String s : url) {
                        if (s.equals(path)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否是本地自带的基础素材资源
     * @param path
     * @return
     */
    public boolean isLocalBaseMaterial(String path) {
        // If either asset list is empty, the lists are loaded first, so the path is matched
        // against them in this same call.
        boolean hasStyle = webViewActorStyle.isEmpty() || webViewBackgroundStyle.isEmpty();
        if (hasStyle) {
            initStyleFile(CreativeCenterUtils.getInstance().getApplication());
        }

        // A path counts as built-in when it appears in either asset list or is one of the four
        // fixed placeholder drawables. The cloud lists are not consulted.
        boolean isLocalBase = checkActorTextureExists(path) ||
                checkBackgroundTextureExists(path) ||
                "res/drawable/default_empty_background_landscape.png".equals(path) ||
                "res/drawable/default_empty_background.png".equals(path)
                || "res/drawable/lost_background.png".equals(path)
                || "res/drawable/lost_actor.png".equals(path);


        return isLocalBase;
    }


    /**
     * 网络基础素材的情况，传路径
     * 本地素材库的，则传 名字。
     *
     * @param path
     * @return
     */
    public String getMaterialPath(String path) {
        // Both null and "" return null before any loading happens.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Like isLocalBaseMaterial, this loads the asset lists and then carries on with the same
        // call.
        if (webViewActorStyle.isEmpty() || webViewBackgroundStyle.isEmpty()) {
            initStyleFile(CreativeCenterUtils.getInstance().getApplication());
        }

        // The check ignores case and only looks at the prefix. Any value starting with "file", or
        // with "http" (including "https"), is returned unchanged.
        if (path.toLowerCase().startsWith("file")) {
			//file:///
            return path;
        } 
        if (path.toLowerCase().startsWith("http")) {
            return path;
        }
        if ("res/drawable/default_empty_background.png".equals(path)
                || "res/drawable/default_empty_background_landscape.png".equals(path) ||
                "res/drawable/lost_background.png".equals(path) ||
                "res/drawable/lost_actor.png".equals(path)) {
            return "file:///android_asset/webview/" + path;
        } else if (checkActorTextureExists(path) || (checkBackgroundTextureExists(path))) {
            //角色或者背景
            return "file:///android_asset/webview/" + path;
        }
        //云端素材
        return CreativeCenterUtils.getInstance().basePath + path;
    }
}
