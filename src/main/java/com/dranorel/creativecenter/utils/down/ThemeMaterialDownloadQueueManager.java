/*
 * Runs queued material downloads one at a time. addTask appends a task and starts the queue when
 * idle. startTask reads the head of the Vector, deletes any old file at its save path, downloads
 * it, and unzips it when unzip info is present and progress reaches 100. On completion the head is
 * removed, the listener is told and startTask runs again until an empty queue reports onCompleted.
 * On error the failed task stays queued and curTask is cleared, which isError reports; the queue
 * only resumes when addTask runs again, retrying that head.
 */
package com.dranorel.creativecenter.utils.down;

import com.dranorel.creativecenter.utils.zip.RxZipUtils;
import com.dranorel.creativecenter.utils.zip.UnzipInfo;
import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Vector;

public class ThemeMaterialDownloadQueueManager {
    /**
     * Pending tasks in order. The running task stays at index 0 until its download and unzip
     * finish.
     */
    private final Vector<MaterialTask> mMaterialTasks = new Vector<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Null means idle, either because the queue drained or because the last task failed.
     */
    private MaterialTask curTask;
    private DownloadQueueStatusListener mStatusListener;
    private ThemeMaterialDownloadQueueManager() {

    }

    static class Instance {
        private static final ThemeMaterialDownloadQueueManager INSTANCE = new ThemeMaterialDownloadQueueManager();
    }

    public static ThemeMaterialDownloadQueueManager getInstance() {
        return Instance.INSTANCE;
    }

    public void setStatusListener(DownloadQueueStatusListener statusListener) {
        mStatusListener = statusListener;
    }


    public boolean addTask(MaterialTask task) {
        boolean ret = mMaterialTasks.add(task);
        // Starts only when idle; otherwise the running chain's onComplete picks up the new task
        // later.
        if(ret && curTask == null){
            startTask();
        }
        return ret;
    }

    public void startTask() {
        if (mMaterialTasks.size() == 0) {
            if (mStatusListener != null) {
                mStatusListener.onCompleted();
            }
            CreativeLoggerUtil.e("startTask:onComplete");
            return;
        }

        // The head is read but not removed; removal waits for onComplete, so isDownloaing still
        // finds the running task.
        curTask = mMaterialTasks.firstElement();

        if(curTask == null){
            return;
        }

        if (mStatusListener != null) {
            mStatusListener.onStart(curTask);
        }

        // Clears a leftover file at the save path so the download writes a fresh one.
        File file = new File(curTask.getDownloadFile().getSavePath());
        if (file.exists()) {
            CreativeFileUtil.deleteFile(file);
        }

        Observer<MaterialTask> observer = new Observer<MaterialTask>() {
            private Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                mDisposables.add(d);
            }

            @Override
            public void onNext(MaterialTask task) {

                CreativeLoggerUtil.e("DownloadManager:" + task);
                if (mStatusListener != null) {
                    // Sends a copy of curTask rather than the emitted task. Both share the same
                    // DownloadFile, so the listener sees the current progress.
                    mStatusListener.onNext(curTask == null ? null : curTask.copy());
                }
            }

            @Override
            public void onError(Throwable e) {
                mDisposables.delete(mDisposable);
                // The failed task is left in mMaterialTasks. Clearing curTask makes isError true
                // and lets the next addTask restart from this same head.
                MaterialTask ret = curTask == null ? null : curTask.copy();
                curTask = null;
                if (mStatusListener != null) {
                    mStatusListener.onError(ret,new Exception(e));
                }
                CreativeLoggerUtil.e("DownloadManager:onError:" + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                CreativeLoggerUtil.e("DownloadManager:onComplete");
                mDisposables.delete(mDisposable);
                MaterialTask ret = curTask == null ? null : curTask.copy();
                // remove matches by identity here, so it removes exactly the head object that was
                // running.
                mMaterialTasks.remove(curTask);
                curTask = null;
                if (mStatusListener != null) {
                    mStatusListener.onSingleTaskCompleted(ret);
                }
                // Continues with the next head; on an empty Vector this ends in onCompleted.
                startTask();
            }
        };


        // Download and unzip run on the io scheduler, while the observer callbacks, which change
        // curTask, run on the Android main thread.
        DownloadManager
                .getInstance()
                .downloadFileWithoutSuc(curTask.getDownloadFile())
                .flatMap(new Function<DownloadFile, ObservableSource<MaterialTask>>() {
                    @Override
                    public ObservableSource<MaterialTask> apply(DownloadFile file) throws Exception {
                        // Progress values below 100 pass straight through as curTask, so onNext
                        // fires once per progress update. For example, values 40 and 100 give one
                        // onNext for 40, then one per unzip emission after 100.
                        if(curTask.getUnZipInfo() != null && file.progress == 100){
                            return RxZipUtils.INSTANCE.unzip(curTask.getUnZipInfo())
                                    .flatMap(new Function<UnzipInfo, ObservableSource<MaterialTask>>() {
                                        @Override
                                        public ObservableSource<MaterialTask> apply(UnzipInfo unzipInfo) throws Exception {

                                            return Observable.just(curTask);
                                        }
                                    });
                        }
                        return Observable.just(curTask);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        observer
                );
    }

    /**
     * 该任务是否在下载队列中
     */
    public boolean isDownloaing(String uuid){
        // Matches any queued task, including the running head and a failed one still waiting in
        // the queue.
        for (MaterialTask task : mMaterialTasks) {
            if(task.getUuid().equals(uuid)){
                return true;
            }
        }
        return false;
    }

    /**
     * 当前队列是否有正在下载的元素
     */
    public boolean isHasItemDownloading(){
        return curTask != null;
    }

    /**
     * 当前队列是否报错了
     */
    public boolean isError(){
        // True when tasks remain but none is running, the state onError leaves behind.
        return mMaterialTasks.size() > 0 && curTask == null;
    }
}
