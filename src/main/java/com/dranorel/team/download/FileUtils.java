/*
 * Writes an input stream to a file and pushes percent progress to an RxJava emitter, and also
 * deletes files. write creates missing parent directories, copies the stream in 2048 byte chunks,
 * emits a capped percentage after each chunk, then emits 100 and completes, and it closes both
 * streams whether it succeeds or fails.
 */
package com.dranorel.team.download;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    // 将 inputStream 写入到目标文件
    public static void write(InputStream in, long totalFileSize, String filePath, ObservableEmitter<Integer> emitter) {
        int byteRead = 0;
        long fileSizeDownloaded = 0; // 已下载的文件大小
        byte[] buffer = new byte[2048];
        OutputStream out = null;
        try {
            final File file = new File(filePath);
            File parent = file.getParentFile();
            // A parent folder that can't be created ends the stream with an error before any file
            // is opened.
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    emitter.onError(new FileNotFoundException("目标文件所处的文件夹不存在!"));
                    return;
                }
            }
            out = new FileOutputStream(file);
            while ((byteRead = in.read(buffer)) != -1) {
                fileSizeDownloaded += byteRead;
                out.write(buffer, 0, byteRead);
                // 计算已下载的百分比， 并发射事件
                int download = totalFileSize > 0 ? (int) (fileSizeDownloaded * 100.0f / totalFileSize) : 0;
                // Capping progress at 95 keeps 100 for real completion. With a total of 4000, a
                // 2000 byte read gives 50, and 3960 bytes gives 99, which is capped to 95.
                if (download > 95) {
                    download = 95;
                }
                emitter.onNext(download);
            }
            out.flush();
            // Sent only after the loop reaches end of stream and the output is flushed.
            emitter.onNext(100);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
            e.printStackTrace();
        } finally {
            // The caller's input stream is closed here too, so callers must not reuse it.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when nothing exists at the path, so false means only that an existing file
     * could not be deleted.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        if (file.exists())
            return file.delete();
        return true;
    }

}
