/*
 * Carries one resource through download: the source url, the target savePath, a type that picks
 * the cache folder, and the isSuc and extraData fields, which callers set.
 */
package com.melberix.team.bean;

import com.melberix.team.TeamDownloadManager;

import java.io.File;

/**
 * <p>
 * 一个待下载或待移动的资源：type 1 为声音，2 为图片，-1 表示没有资源
 * </p>
 */
public class InfoBean {
    public String url;
    public String savePath;
    public int type;
    public boolean isSuc;
    public String extraData;

    public InfoBean(String url, String savePath, int type) {
        this.url = url;
        this.savePath = savePath;
        this.type = type;
    }

    /**
     * 缓存目录中的同名文件，下载先落在这里，再移动到 savePath
     */
    public String getCachePath() {
        String name = new File(savePath).getName();
        // Any type other than 1, including -1, uses the style image directory, e.g. a savePath
        // ending in x.png gives that directory plus x.png.
        return (type == 1 ? TeamDownloadManager.getInstance().buildSoundDir(true)
                : TeamDownloadManager.getInstance().buildStylesImgDir(true)) + name;
    }

    @Override
    public String toString() {
        return "InfoBean{url='" + url + "', savePath='" + savePath + "', type=" + type + ", isSuc=" + isSuc + "}";
    }
}
