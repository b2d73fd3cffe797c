/*
 * Downloads queued DownloadFile tasks one at a time. startTask takes the head of the queue,
 * deletes any old file at its save path and downloads it. On completion the head is removed and
 * startTask runs again, until an empty queue reports onCompleted. On error the listener is told
 * and the queue stops, with the failed task still at the head, so the next startTask retries it
 * first. clearTask disposes the running download and empties the queue.
 */
package com.dranorel.creativecenter.utils.down;

import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Vector;

/**
 * 素材下载队列：每次只下载一个任务，
 * 完成后再下载下一个
 */
public class CloudMaterialDownloadQueueManager {
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Tasks run in the order they were added; a task leaves the queue only after its download
     * completes.
     */
    private final Vector<DownloadFile> mMaterialTasks = new Vector<>();
    /**
     * The task being downloaded; it is nulled on error or completion, and a null value makes the
     * listener callbacks pass null.
     */
    private DownloadFile curTask;
    public interface DownloadStatusListener {
        void onStart(DownloadFile task);
        void onNext(DownloadFile task);
        void onError(DownloadFile task, Exception e);
        void onCompleted();

    }
    public void setmStatusListener(DownloadStatusListener mStatusListener) {
        this.mStatusListener = mStatusListener;
    }
    private DownloadStatusListener mStatusListener;

    public void addTask(DownloadFile task) {
        mMaterialTasks.add(task);
    }
    public void startTask(){
        // Also reached from onComplete after the last task, so it reports the end of a whole run
        // as well as a call made on an empty queue.
        if (mMaterialTasks.size() == 0){
            if (mStatusListener != null) {
                mStatusListener.onCompleted();
            }
            CreativeLoggerUtil.e("startTask:" + "onComplete");
            return;
        }
        // firstElement reads the head without removing it, and it throws if another thread emptied
        // the queue after the size check.
        curTask = mMaterialTasks.firstElement();
        if (curTask == null) {
            return;
        }
        if(mStatusListener != null){
            mStatusListener.onStart(curTask);
        }
        File file = new File(curTask.getSavePath());
        if(file.exists()){
            CreativeFileUtil.deleteFile(file);
        }
        DownloadManager.getInstance().downloadFileWithoutSuc(curTask)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadFile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(DownloadFile downloadFile) {
                        CreativeLoggerUtil.e("DownloadManager:" + downloadFile);
                        if(mStatusListener != null){
                            // The listener gets a copy holding the current progress, not curTask
                            // itself.
                            mStatusListener.onNext(curTask == null ? null : curTask.copy());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mStatusListener != null){
                            mStatusListener.onError(curTask == null ? null : curTask.copy(), new Exception(e));
                        }
                        // The failed task stays in mMaterialTasks and nothing else is started; a
                        // later startTask picks it up again.
                        curTask = null;
                    }

                    @Override
                    public void onComplete() {
                        // 下载成功的就移除
                        mMaterialTasks.remove(curTask);
                        // remove matches by equals, which DownloadFile does not override, so only
                        // this exact instance is dropped. The task is cleared before startTask
                        // moves on to the next one.
                        curTask = null;
                        startTask();
                    }
                });
    }
    public void clearTask(){
        // Disposing stops the current subscription's callbacks, so onComplete will not start the
        // next task. curTask itself keeps its last value.
        mDisposables.clear();
        mMaterialTasks.clear();
    }
}
