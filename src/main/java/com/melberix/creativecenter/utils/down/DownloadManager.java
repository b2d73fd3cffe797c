/*
 * Wraps a lazily created DownloadApiStore so that one download reports its progress by updating
 * and re-emitting the same DownloadFile. getInstance returns one shared instance held by a nested
 * holder class.
 */
package com.melberix.creativecenter.utils.down;

import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.melberix.team.download.DownloadApiStore;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class DownloadManager {

    private DownloadApiStore mDownloadApiStore;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    public Observable<DownloadFile> downloadFileWithoutSuc(DownloadFile downloadFile) {
        // The store is created on the first download, not in the constructor.
        if (mDownloadApiStore == null) {
            mDownloadApiStore = new DownloadApiStore();
        }
        return mDownloadApiStore.downloadWithoutSubs(downloadFile.getDownloadUrl(),
                downloadFile.getSavePath())
                .flatMap(new Function<Integer, ObservableSource<DownloadFile>>() {
                    @Override
                    public ObservableSource<DownloadFile> apply(Integer integer)
                            throws Exception {
                        // The same DownloadFile object is updated and emitted for each progress
                        // value, so subscribers see one object whose progress changes.
                        downloadFile.progress = integer;
                        return Observable.just(downloadFile);
                    }
                });
    }

    /**
     * The JVM creates INSTANCE when this class is first used, which is the first getInstance call.
     */
    private static class SingleInstance {

        private static final DownloadManager INSTANCE = new DownloadManager();

    }
}
