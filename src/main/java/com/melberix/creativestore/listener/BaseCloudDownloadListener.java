/*
 * One-method callback with no arguments, so completion carries no result data.
 */
package com.melberix.creativestore.listener;

/**
 * 作品用到的云端素材下载（或检查）完成
 */
public interface BaseCloudDownloadListener {
    void onCompleted();
}
