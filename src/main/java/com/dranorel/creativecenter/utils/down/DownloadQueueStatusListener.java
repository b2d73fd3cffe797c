/*
 * Callbacks a material download queue uses to report each task's start, completion, next step or
 * error, and the end of the whole queue.
 */
package com.dranorel.creativecenter.utils.down;

/**
 * 素材下载队列的进度
 */
public interface DownloadQueueStatusListener {
    void onStart(MaterialTask task);

    void onSingleTaskCompleted(MaterialTask task);

    void onNext(MaterialTask task);

    void onError(MaterialTask task, Exception e);

    void onCompleted();
}
