/*
 * Keeps an in-memory index of downloaded themes: their ids plus the actor and background sub-lists
 * parsed from each theme folder's index files. initAllThemeFile rebuilds everything from a
 * directory scan, while addThemeFile appends one theme, so the lists grow in the order themes are
 * added. The public methods that touch the lists are synchronized on the singleton, and readers
 * get deep copies made by a JSON round trip. A missing or unparsable index file contributes
 * nothing rather than failing.
 */
package com.melberix.creativestore.utils;

import com.dranorel.creativestore.bean.MaterialActorSubListBean;
import com.google.gson.reflect.TypeToken;
import com.melberix.creativecenter.CreativeCenterUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 已下载主题素材：每个主题在 baseThemePath/&lt;id&gt;/ 下，
 *              actor_index.json 与 background_index.json 列出它的角色与背景
 * </pre>
 */
public class CreativeThemeMaterialUtils {
    public static final String ACTOR_INDEX = "actor_index.json";
    public static final String BACKGROUND_INDEX = "background_index.json";
    private static final Type SUB_LIST = new TypeToken<List<MaterialActorSubListBean>>() {
    }.getType();

    /**
     * 本地主题 id，按加入的先后
     */
    public final List<String> loaclThemeIds = new ArrayList<>();
    public final List<MaterialActorSubListBean> themeAcotorStyle = new ArrayList<>();
    public final List<MaterialActorSubListBean> themeBackgroundStyle = new ArrayList<>();

    private static class Singleton {
        private static final CreativeThemeMaterialUtils instance = new CreativeThemeMaterialUtils();
    }

    public static CreativeThemeMaterialUtils getInstance() {
        return Singleton.instance;
    }

    /**
     * 重新扫描主题目录
     */
    public synchronized void initAllThemeFile() {
        loaclThemeIds.clear();
        themeAcotorStyle.clear();
        themeBackgroundStyle.clear();
        File[] dirs = new File(CreativeCenterUtils.getInstance().baseThemePath).listFiles();
        // A missing or unreadable theme directory leaves all three lists empty.
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            // Only subdirectories count as themes; each folder name becomes the theme id.
            if (dir.isDirectory()) {
                addThemeFile(dir.getName());
            }
        }
    }

    /**
     * 主题下载并移动完成后登记；已登记的 id 不再重复加入
     */
    public synchronized void addThemeFile(String id) {
        // A duplicate id returns before any parsing, so its material is never added twice; ids are
        // compared with equals.
        if (loaclThemeIds.contains(id)) {
            return;
        }
        loaclThemeIds.add(id);
        // baseThemePath is used as a plain prefix, so it must end with a separator for this path
        // to land inside it.
        String dir = CreativeCenterUtils.getInstance().baseThemePath + id + "/";
        themeAcotorStyle.addAll(parse(new File(dir + ACTOR_INDEX)));
        themeBackgroundStyle.addAll(parse(new File(dir + BACKGROUND_INDEX)));
    }

    private List<MaterialActorSubListBean> parse(File file) {
        // A missing file or a parse failure yields an empty list, so addAll never receives null.
        List<MaterialActorSubListBean> list = file.exists() ? CreativeFileUtil.parseThemeMaterail(file, SUB_LIST) : null;
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 深拷贝，调用方可以修改
     */
    public synchronized List<MaterialActorSubListBean> generalThemeActorStyle() {
        return copy(themeAcotorStyle);
    }

    public synchronized List<MaterialActorSubListBean> generalThemeBackgroundStyle() {
        return copy(themeBackgroundStyle);
    }

    private List<MaterialActorSubListBean> copy(List<MaterialActorSubListBean> list) {
        List<MaterialActorSubListBean> out = CreativeGsonUtil.getInstance()
                .parseJson(CreativeGsonUtil.getInstance().toJsonStr(list), SUB_LIST);
        return out == null ? new ArrayList<>() : out;
    }
}
