/*
 * Downloads the base material archive, unpacks it and moves its files into the image, sound and
 * base material folders, then reports the outcome through EventBus. The single shared instance
 * holds at most one MaterialTask, and a non-null task is what isDownloading reports. startTask
 * sets up the archive and unzip paths and starts an RxJava pipeline: the download runs on the io
 * scheduler and the archive is unzipped once progress reaches 100. On the main thread it then
 * either runs moveTobase and posts a success event, or clears the task and posts an error event.
 * startTask and restartTask first check the installed files and drop the task if all are present.
 */
package com.melberix.creativecenter.utils.down;

import com.dranorel.creativecenter.utils.down.DownloadFile;
import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.event.BaseMaterialDownloadErrorEvent;
import com.melberix.creativecenter.event.BaseMaterialDownloadSuccessEvent;
import com.melberix.creativecenter.utils.CreativeNetworkHelper;
import com.melberix.creativecenter.utils.zip.RxZipUtils;
import com.melberix.creativecenter.utils.zip.UnzipInfo;
import com.dranorel.creativestore.bean.BaseMaterialInfo;
import com.melberix.creativestore.utils.CreativeBaseMaterialUtils;
import com.melberix.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;
import com.melberix.team.download.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础素材库下载
 *
 */
public class BaseMaterialDownloadManager {

    /**
     * The holder class is loaded on the first getInstance call, so the class loader creates the
     * instance lazily and only once.
     */
    static class Instance {
        private static final BaseMaterialDownloadManager INSTANCE = new BaseMaterialDownloadManager();
    }
    public static BaseMaterialDownloadManager getInstance() {
        return  Instance.INSTANCE;
    }


    private BaseMaterialDownloadManager() {
    }

    private MaterialTask baseMaterialTask;

    /**
     * Set by a missing connection or any pipeline failure and cleared when a task starts; callers
     * read it through isError.
     */
    private boolean isError = false;

    public void restartTask() {
        isError = false;
        //基础素材是否都下好了
        if (CreativeCenterUtils.checkBaseMaterialsFilesExists()) {
            baseMaterialTask = null;
            return;
        }
        // CreativeCenterUtils.getBaseMaterialInfo is called only when no task is held, so a
        // restart while a download runs does nothing beyond clearing the error flag.
        if (baseMaterialTask == null) {
            CreativeCenterUtils.getInstance().getBaseMaterialInfo();
        }
    }

    public void startTask(BaseMaterialInfo baseMaterialInfo) {
        isError = false;
        //基础素材是否都下好了
        if (CreativeCenterUtils.checkBaseMaterialsFilesExists()) {
            baseMaterialTask = null;
            return;
        }

        // A held task means a download is under way, so repeated calls return without starting a
        // second one.
        if (baseMaterialTask != null) {
            return;
        }

        // The archive goes to zipcache/base.zip and is unpacked into zipcache/base. These are
        // joined to CreativeCenterUtils' basePath with no separator, so basePath must end with
        // one.
        String savePath = CreativeCenterUtils.getInstance().basePath + "zipcache/base.zip";
        String unZipPath = CreativeCenterUtils.getInstance().basePath + "zipcache/base";
        DownloadFile toZip = new DownloadFile(baseMaterialInfo.getBase_material_url(), savePath);
        UnzipInfo unZipInfo = new UnzipInfo(savePath, unZipPath);
        baseMaterialTask = new MaterialTask("基础素材", toZip, unZipInfo);

        // Any archive or unpacked folder left from an earlier attempt is deleted before
        // downloading, so the unzip and the move start from empty paths.
        CreativeFileUtil.deleteFile(savePath);
        CreativeFileUtil.deleteFile(unZipPath);

        startDownload();
    }


    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private void startDownload() {
        if (baseMaterialTask == null) {
            return;
        }
        // Without a connection the error flag and the error event are set at once, and the
        // prepared task stays in place.
        if (!CreativeNetworkHelper.isConnect(CreativeCenterUtils.getInstance().getApplication())) {
            isError = true;
            EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
            return;
        }
        isError = false;

        DownloadManager.getInstance().downloadFileWithoutSuc(baseMaterialTask.getDownloadFile())
                .flatMap(new Function<DownloadFile, ObservableSource<MaterialTask>>() {
                    @Override
                    public ObservableSource<MaterialTask> apply(DownloadFile downloadFile) throws Exception {
                        // Every DownloadFile the download emits passes through here. Only one with
                        // progress 100, when unzip info exists, triggers RxZipUtils.unzip; the
                        // rest re-emit the task at once, and onNext only logs it.
                        if (baseMaterialTask.getUnZipInfo() == null ||
                                downloadFile.getProgress() != 100) {
                            return Observable.just(baseMaterialTask);
                        }
                        return RxZipUtils.INSTANCE.unzip(baseMaterialTask.getUnZipInfo()).flatMap(new Function<UnzipInfo, ObservableSource<MaterialTask>>() {
                            @Override
                            public ObservableSource<MaterialTask> apply(UnzipInfo unzipInfo) throws Exception {
                                return Observable.just(baseMaterialTask);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MaterialTask>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(MaterialTask materialTask) {
                        CreativeLoggerUtil.e("BaseMaterialDownloadManager:" + materialTask);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed download or unzip clears the task, so isDownloading turns false
                        // and a later startTask can build a new one.
                        CreativeLoggerUtil.e("BaseMaterialDownloadManager: onError");
                        isError = true;
                        baseMaterialTask = null;
                        EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
                    }

                    @Override
                    public void onComplete() {
                        CreativeLoggerUtil.e("BaseMaterialDownloadManager: onComplete");
                        // The success event follows only a complete move. If moveTobase throws,
                        // the task is cleared and the error event is posted.
                        try {
                            // moveTobase runs on the main thread because of observeOn. The task is
                            // cleared before the success event is posted, so listeners already see
                            // isDownloading as false.
                            moveTobase();
                            baseMaterialTask = null;
                            EventBus.getDefault().post(new BaseMaterialDownloadSuccessEvent());
                        } catch (Exception e) {
                            e.printStackTrace();
                            isError = true;
                            baseMaterialTask = null;
                            EventBus.getDefault().post(new BaseMaterialDownloadErrorEvent());
                        }
                    }
                });
    }

    private void moveTobase() {
        if (baseMaterialTask == null) {
            return;
        }
        // The archive is expected to unpack into a folder named 1. If that folder is absent,
        // listFiles returns null, the loop throws, and onComplete turns the exception into the
        // error event.
        String basePath = baseMaterialTask.getUnZipInfo().getDestPath() + "/1";
        File[] files = new File(basePath).listFiles();
        for (int j = 0; j < files.length; j++) {
            File file = files[j];
            // Inside each top-level folder, subfolders whose name contains drawable go to the
            // image folder and those containing raw go to the sound folder:
            // 1/res/drawable-xhdpi/cat.png moves to baseImageMaterialPath plus cat.png. Other
            // subfolders, and plain files at that level, stay where they are.
            if (file.isDirectory()) {
                File[] files2 = file.listFiles();
                for (File file2 : files2) {
                    if (file2.isDirectory()) {
                        //图片
                        if (file2.getName().contains("drawable")) {
                            for (File subFile : file2.listFiles()) {
                                String destPath = CreativeCenterUtils.getInstance().baseImageMaterialPath + subFile.getName();
                                CreativeFileUtil.moveThemeMaterial(subFile.getAbsolutePath(), destPath);
                            }
                        } else if (file2.getName().contains("raw")) {
                            //音效
                            for (File subFile : file2.listFiles()) {
                                String destPath = CreativeCenterUtils.getInstance().baseSoundMaterialPath + subFile.getName();
                                CreativeFileUtil.moveThemeMaterial(subFile.getAbsolutePath(), destPath);
                            }
                        }
                    }
                }
            } else {
                //非图片、音效
                String destPath = CreativeCenterUtils.getInstance().baseBasePath + "/" + file.getName();
                // Plain files directly under 1 keep their names under baseBasePath.
                CreativeFileUtil.moveThemeMaterial(file.getAbsolutePath(), destPath);
            }
        }
        // initBaseCloudMaterialFile runs after every file has been moved. Then the extracted 1
        // folder and the downloaded archive are deleted, while anything else under zipcache/base
        // stays.
        CreativeBaseMaterialUtils.getInstance().initBaseCloudMaterialFile();
        FileUtils.delete(basePath);
        FileUtils.delete(baseMaterialTask.getDownloadFile().getSavePath());
    }

    /**
     * Lets callers set or reset the error flag without touching the task.
     */
    public void setError(boolean error) {
        isError = error;
    }

    public boolean isDownloading() {
        return baseMaterialTask != null;
    }
    public boolean isError() {
        return isError;
    }
}
