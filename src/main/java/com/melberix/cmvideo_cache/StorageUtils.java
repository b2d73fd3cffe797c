/*
 * Deletes the files directly inside one directory, either all of them or only those ending in the
 * proxy server's temp suffix.
 */
package com.melberix.cmvideo_cache;

import java.io.File;

public class StorageUtils {

    /**
     * 删除目录下所有缓存文件（含未下载完的），全部删除成功返回true
     */
    public static boolean deleteFiles(File dir) {
        return delete(dir, false);
    }

    /**
     * 只删除未下载完的临时文件
     */
    public static boolean deleteTempFiles(File dir) {
        return delete(dir, true);
    }

    private static boolean delete(File dir, boolean tempOnly) {
        // A null directory, or one that listFiles cannot read, deletes nothing and counts as
        // success.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return true;
        boolean ok = true;
        for (File f : files) {
            // Subdirectories are skipped and never entered.
            if (f.isFile() && (!tempOnly || f.getName().endsWith(HttpProxyCacheServer.TEMP_SUFFIX))) {
                // &= keeps the loop going after a failed delete, and one failure turns the result
                // false.
                ok &= f.delete();
            }
        }
        return ok;
    }
}
