/*
 * Wraps a lazily created DownloadApiStore in one shared instance and maps each progress value from
 * its download stream onto the caller's DownloadFile, so subscribers receive the same object again
 * and again with its progress field updated.
 */
package com.dranorel.creativecenter.utils.down;

import com.dranorel.team.download.DownloadApiStore;

import io.reactivex.Observable;

public class DownloadManager {


    private DownloadApiStore mDownloadApiStore;

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * 只是下载文件，不做接下来的解压功能
     */
    public Observable<DownloadFile> downloadFileWithoutSuc(DownloadFile downloadFile) {
        // The store is created on the first download call rather than when the instance is built.
        if (mDownloadApiStore == null) {
            mDownloadApiStore = new DownloadApiStore();
        }
        return mDownloadApiStore.downloadWithoutSubs(downloadFile.getDownloadUrl(), downloadFile.getSavePath())
                .flatMap(value ->  {
                    // Each value overwrites progress on the caller's object and re-emits that same
                    // object; no per-value copy is made.
                    downloadFile.progress = value;
                    return Observable.just(downloadFile);
                });
    }

    private static class SingleInstance {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

}
