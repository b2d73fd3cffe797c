/*
 * Measures and clears the directory returned by PackageHelper.getRootPath. getAppCourseCacheSize
 * totals its bytes recursively with getFolderSize and formats the total with getFormatSize.
 * clearAppCacheData deletes the directory inside a task posted to ThreadPoolUtil, then empties the
 * resource and course database tables. It reports the start on the caller's thread, and reports
 * finish or failure on the UI thread when the context is an Activity.
 */
package com.melberix.lunar.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melberix.lunar.download.FileUtil;
import com.melberix.lunar.download.PackageHelper;
import com.melberix.lunar.download.resourcedb.ResourceDatabase;
import com.melberix.lunar.download.resourcedb.course.CourseDaoHelper;
import com.prinetia.xzz.utils.ThreadPoolUtil;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件缓存 计算和清除等
 *
 */

public class FileCacheUtils {
    /**
     * Same text that getFormatSize returns for exactly 0 bytes.
     */
    public static String EMPTY_SIZE = "0.0MB";

    /**
     * Adds file lengths, descending into subdirectories. A plain file, an empty directory or an
     * unreadable directory counts as 0, since listFiles then returns null or an empty array.
     * Errors are printed and the partial sum is returned, so in practice nothing propagates
     * despite the throws clause.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                return 0L;
            }
            for (int i = 0; i < fileList.length; i++) {
                size = fileList[i].isDirectory() ? size + getFolderSize(fileList[i]) : size + fileList[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Picks MB below 1024 MB, GB below 1024 GB and TB otherwise, with one decimal rounded half up.
     * For example, 1572864 bytes gives 1.5MB, and 5000 bytes gives 0.00477 MB, shown as 0.0MB.
     */
    public static String getFormatSize(double size) {
        if (size == 0.0) return "0.0MB";
        double megaByte = size / 1024.0 / 1024.0;
        double gigaByte = megaByte / 1024.0;

        if (gigaByte < 1) {
            // Going through Double.toString makes BigDecimal round the shortest decimal form of
            // the double rather than its full binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024.0;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result3 = new BigDecimal(teraBytes);
        return result3.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 计算课程缓存目录的大小
     */
    public static String getAppCourseCacheSize() {
        // If measuring throws, this empty string is returned instead of EMPTY_SIZE.
        String sizeStr = "";
        double externalFilesSize = 0;
        try {
            File file = new File(PackageHelper.getRootPath());
            externalFilesSize = getFolderSize(file);

            Log.d("FileCacheUtils", ": externalFilesSize: " + getFormatSize(externalFilesSize) + " | " + file.getAbsolutePath());

            sizeStr = getFormatSize(externalFilesSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeStr;
    }

    /**
     * 删除软件创建的cache目录下所有文件及子目录下的所有文件
     */
    public static void clearAppCacheData(Context context, OnClearCacheListener onClearCacheListener) {
        // onClearStart runs synchronously on the calling thread, before the delete task is posted.
        if (onClearCacheListener != null) {
            onClearCacheListener.onClearStart();
        }
        ThreadPoolUtil.post(() -> {
            // Because of the short-circuit, with no listener the database tables are cleared even
            // if the directory delete failed. With a listener, a failed delete leaves the database
            // untouched and reports onClearFailed.
            if (FileUtil.deleteDirectory(PackageHelper.getRootPath()) || onClearCacheListener == null) {
                //Completely delete data
                ResourceDatabase.getInstance().resourcesDao().deleteAll();
                CourseDaoHelper.INSTANCE.deleteAll();
            } else {
                // A callback moves to the UI thread only when context is an Activity; otherwise it
                // runs on the thread executing this task.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(onClearCacheListener::onClearFailed);
                } else {
                    onClearCacheListener.onClearFailed();
                }
                return;
            }
            // A listener can be null here, because the no-listener case also reaches this point.
            if (onClearCacheListener != null) {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(onClearCacheListener::onClearFinish);
                } else {
                    onClearCacheListener.onClearFinish();
                }
            }
        });
    }

    public interface OnClearCacheListener {
        void onClearStart();

        void onClearFinish();

        void onClearFailed();
    }

}
