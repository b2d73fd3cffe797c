/*
 * Static helpers for file I/O used by the download flow. write copies a stream into a file,
 * creating parent directories, and reports progress through an RxJava emitter. move renames a file
 * into place after deleting any existing target.
 */
package com.melberix.team.download;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * <p>
 * 文件工具类
 * </p>
 */
public class FileUtils {
    /**
     * 读流写入本地文件
     *
     * @param stream 读流
     */
    public static void write(InputStream stream, long contentLength, String filePath,
                             ObservableEmitter<Integer> emitter) {
        // Data is copied in 2048-byte chunks, and progress is emitted after each chunk.
        byte[] buffer = new byte[2048];
        FileOutputStream fos = null;
        try {
            File dest = new File(filePath);
            //创建父目录
            File parent = dest.getParentFile();
            // Missing parent directories are created; if that fails, the emitter gets an error and
            // nothing is written.
            if (!parent.exists()) {
                boolean isDirMakeSuc = parent.mkdirs();
                if (!isDirMakeSuc) {
                    emitter.onError(new FileNotFoundException("目标文件所处的文件夹不存在!"));
                    return;
                }
            }
            fos = new FileOutputStream(dest);
            long total = 0;
            int len;
            while ((len = stream.read(buffer)) != -1) {
                total += len;
                fos.write(buffer, 0, len);
                // Example: with contentLength 4096, the first chunk gives 50 and the second 100,
                // which is capped at 95. A length of 0 or less gives 0 throughout.
                int progress = contentLength > 0 ? (int) (total * 100.0f / contentLength) : 0;
                if (progress > 95) {
                    emitter.onNext(95);
                } else {
                    emitter.onNext(progress);
                }
            }
            fos.flush();
            // 100 is sent only after the whole stream has been written and flushed, so it marks a
            // finished file.
            emitter.onNext(100);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
            e.printStackTrace();
        } finally {
            // Both the input stream and the file stream are closed here, so the caller's stream is
            // consumed by this method.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the file did not exist, so "nothing to delete" counts as success.
     */
    public static boolean delete(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Returns false if the source is missing, the parent directory cannot be made, or the rename
     * fails.
     */
    public static boolean move(String srcPath, String destPath) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return false;
        }
        File destFile = new File(destPath);
        File destFileParent = destFile.getParentFile();
        if (!destFileParent.exists() && !destFile.getParentFile().mkdirs()) {
            return false;
        }
        //删除已经存在的目标文件
        delete(destFile.getAbsolutePath());
        return srcFile.renameTo(destFile);
    }

}
