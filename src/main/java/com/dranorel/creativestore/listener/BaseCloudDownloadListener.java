package com.dranorel.creativestore.listener;

/**
 * 作品用到的云端素材检查（下载）完成
 */
public interface BaseCloudDownloadListener {
    void onCompleted();
}
