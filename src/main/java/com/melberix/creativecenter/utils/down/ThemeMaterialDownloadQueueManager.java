/*
 * Runs queued material tasks one at a time: each task is downloaded through DownloadManager and,
 * when it has UnzipInfo, extracted once progress reaches 100. The head of mMaterialTasks is the
 * running task, and curTask points to it while it runs. A completed task is removed and the next
 * one starts at once. A failed task stays at the head with curTask cleared, so the queue halts
 * until startTask is called again. Listener callbacks arrive on the Android main thread, and the
 * shared state is changed there.
 */
package com.melberix.creativecenter.utils.down;

import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.melberix.creativecenter.utils.zip.RxZipUtils;
import com.melberix.creativecenter.utils.zip.UnzipInfo;
import com.melberix.creativestore.utils.CreativeFileUtil;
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

/**
 * 主题素材下载队列管理
 */
public class ThemeMaterialDownloadQueueManager {

    /**
     * Pending tasks plus the running one, which is always firstElement; a task leaves this list
     * only on successful completion.
     */
    private final Vector<MaterialTask> mMaterialTasks = new Vector<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private DownloadQueueStatusListener mStatusListener;
    /**
     * Non-null exactly while a download or extraction pipeline is running; addTask uses it to
     * avoid starting a second pipeline.
     */
    private MaterialTask curTask;

    private ThemeMaterialDownloadQueueManager() {
    }

    public static ThemeMaterialDownloadQueueManager getInstance() {
        return ThemeMaterialDownloadQueueManager.Instance.INSTANCE;
    }

    public void setStatusListener(DownloadQueueStatusListener listener) {
        mStatusListener = listener;
    }

    public boolean addTask(MaterialTask task) {
        boolean add = mMaterialTasks.add(task);
        // Starts only when idle, so a task added during a run waits its turn. After an error
        // curTask is null, so the next add restarts the failed head task rather than the new one.
        if (add && curTask == null) {
            startTask();
        }
        return add;
    }

    //开始任务
    public void startTask() {
        // An empty queue reports onCompleted, which also happens after the last task finishes,
        // since onComplete calls back here.
        if (mMaterialTasks.size() == 0) {
            if (mStatusListener != null) {
                mStatusListener.onCompleted();
            }
            CreativeLoggerUtil.e("startTask:onComplete");
            return;
        }
        curTask = mMaterialTasks.firstElement();
        if (curTask == null) return;
        //通知任务进行
        if (mStatusListener != null) {
            mStatusListener.onStart(curTask);
        }
        //开始下载
        File file = new File(curTask.getDownloadFile().getSavePath());
        if (file.exists()) {
            CreativeFileUtil.deleteFile(file);
        }

        DownloadManager.getInstance().downloadFileWithoutSuc(curTask.getDownloadFile())
                .flatMap(new Function<DownloadFile, ObservableSource<MaterialTask>>() {
                    @Override
                    public ObservableSource<MaterialTask> apply(DownloadFile file)
                            throws Exception {
                        //True:需要解压
                        if (curTask.getUnZipInfo() != null && file.progress == 100) {
                            return RxZipUtils.INSTANCE
                                    .unzip(curTask.getUnZipInfo())
                                    .flatMap(new Function<UnzipInfo, ObservableSource<MaterialTask>>() {
                                        @Override
                                        public ObservableSource<MaterialTask> apply(UnzipInfo unZipInfo)
                                                throws Exception {
                                            // The emitted task is curTask itself; the unzip result
                                            // is ignored apart from its timing.
                                            MaterialTask newtask = curTask;
                                            return Observable.just(newtask);
                                        }
                                    });
                        } else {
                            MaterialTask newtask = curTask;
                            return Observable.just(newtask);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MaterialTask>() {
                    private Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        // Kept in the shared CompositeDisposable and removed again in onError or
                        // onComplete.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(MaterialTask materialTask) {
                        CreativeLoggerUtil.e("DownloadManager:" + materialTask);
                        if (mStatusListener != null) {
                            // Each progress or extraction emission gives the listener a fresh
                            // shallow copy of the running task.
                            mStatusListener.onNext(curTask == null ? null : curTask.copy());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // curTask is cleared, but the task is not removed from the queue and
                        // startTask is not called, so isError becomes true.
                        mDisposables.delete(mDisposable);
                        MaterialTask task = curTask == null ? null : curTask.copy();
                        curTask = null;
                        if (mStatusListener != null) {
                            mStatusListener.onError(task, new Exception(e));
                        }
                        CreativeLoggerUtil.e("DownloadManager:onError:" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                        CreativeLoggerUtil.e("DownloadManager:onComplete");
                        mDisposables.delete(mDisposable);
                        MaterialTask task = curTask == null ? null : curTask.copy();
                        // The finished task is removed before curTask is cleared, then the comment
                        // below leads into startTask, which picks up the new head or reports
                        // onCompleted.
                        mMaterialTasks.remove(curTask);
                        curTask = null;
                        if (mStatusListener != null) {
                            mStatusListener.onSingleTaskCompleted(task);
                        }
                        //开始下一个任务
                        startTask();
                    }
                });
    }

    //当前是否正在下载该任务
    public boolean isDownloaing(String materialId) {
        // Checks every queued entry, including pending ones and a failed head, not only the
        // running task.
        for (MaterialTask task : mMaterialTasks) {
            if (task.getUuid().equals(materialId)) {
                return true;
            }
        }
        return false;
    }

    //是否有任务在下载
    public boolean isHasItemDownloading() {
        return curTask != null;
    }

    /**
     * True when tasks remain but none is running, the state left by onError.
     */
    public boolean isError() {
        return mMaterialTasks.size() > 0 && curTask == null;
    }

    static class Instance {

        private static final ThemeMaterialDownloadQueueManager INSTANCE = new ThemeMaterialDownloadQueueManager();

    }
}
