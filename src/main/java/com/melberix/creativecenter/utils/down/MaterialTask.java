/*
 * Pairs a download with an optional extraction step under a uuid, forming one entry in the theme
 * material download queue.
 */
package com.melberix.creativecenter.utils.down;

import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.melberix.creativecenter.utils.zip.UnzipInfo;

/**
 * 一个任务包含下载任务和解压任务
 */
public class MaterialTask {

    private String uuid;

    private DownloadFile downloadFile;
    /**
     * May be null, in which case the queue manager skips extraction.
     */
    private UnzipInfo unZipInfo;

    public MaterialTask(String uuid, DownloadFile downloadFile, UnzipInfo unZipInfo) {
        this.uuid = uuid;
        this.downloadFile = downloadFile;
        this.unZipInfo = unZipInfo;
    }

    public DownloadFile getDownloadFile() {
        return downloadFile;
    }

    public UnzipInfo getUnZipInfo() {
        return unZipInfo;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Shallow copy: the new task shares the same DownloadFile and UnzipInfo objects, so later
     * progress updates show through every copy.
     */
    public MaterialTask copy() {
        return new MaterialTask(uuid, downloadFile, unZipInfo);
    }

    @Override
    public String toString() {
        return "MaterialTask{" +
                "uuid='" + uuid + '\'' +
                ", downloadFile=" + downloadFile +
                ", unZipInfo=" + unZipInfo +
                '}';
    }
}
