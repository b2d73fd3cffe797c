/*
 * File helpers: recursive delete, reading a JSON file into a class with Gson, overwriting a file
 * with UTF-8 text, and creating a temporary jpg for the camera. Reads and writes go through Okio
 * buffers that try-with-resources closes.
 */
package com.prinetia.xzz.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean deleteFile(String path) {
        // A null path returns false without touching the file system.
        return path != null && deleteFile(new File(path));
    }

    /** 目录连同其内容一起删除 */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        // listFiles returns null for a plain file, so only directories recurse; children go first
        // because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        // The result covers only this entry; if a child failed to delete, the directory stays and
        // this returns false.
        return file.delete();
    }

    /** 读出 json 文件并解析成 clazz；文件不存在或读不了时抛出 IOException */
    public static <T> T parse(File file, Class<T> clazz) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return new Gson().fromJson(source.readUtf8(), clazz);
        }
    }

    public static <T> T parse(String path, Class<T> clazz) throws IOException {
        return parse(new File(path), clazz);
    }

    /** 覆盖写入，父目录不存在时先创建 */
    public static void writeToFile(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if it fails, opening the sink throws an IOException.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeUtf8(content);
        }
    }

    /** 拍照用的临时 jpg，放在应用的外部图片目录（没有时用内部缓存目录） */
    public static File createTmpFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) dir = context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String name = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // createTempFile inserts a unique number between the name and .jpg, so two calls within
        // the same second still get different files.
        return File.createTempFile(name, ".jpg", dir);
    }
}
