/*
 * File helpers for writing, reading, deleting, copying and moving files, for reading assets, and
 * for parsing JSON text through CreativeGsonUtil. Writes go through createNewFile, which makes
 * parent directories and removes an old file first. On failure, readFile and parseThemeMaterail
 * return null, parse throws IOException, and readAssertResource returns an empty string. Moves
 * rename through a ".bak" backup, so a failed move can put the old target back.
 */
package com.dranorel.creativestore.utils;

import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;

import android.content.Context;

import com.dranorel.creativestore.bean.ThemeMaterialListItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * 创作文件读写
 */
public class CreativeFileUtil {

    /**
     * 覆盖写入 utf-8 文本，父目录不存在时先创建
     */
    public static void writeToFile(String path, String content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(createNewFile(new File(path)))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File createNewFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The old file is deleted so the caller writes into a new, empty file rather than over old
        // bytes.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Returns true when nothing is there to delete. File.delete cannot remove a non-empty
        // directory, so for one this gives false.
        return !file.exists() || file.delete();
    }

    /**
     * 递归删除目录及其内容
     */
    public static void deleteDirectory(String path) {
        // listFiles returns null for a plain file or a missing path, so the same call also deletes
        // a single file: only the final delete runs.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        new File(path).delete();
    }

    /**
     * 素材移动到目标位置，已有的目标文件被替换
     */
    public static boolean moveThemeMaterial(String srcPath, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        // Example: moving to "t/1" renames an existing "t/1" to "t/1.bak", renames the source to
        // "t/1", then removes "t/1.bak". A backup left from an earlier run is cleared first.
        File backup = new File(destPath + ".bak");
        deleteDirectory(backup.getPath());
        // If the old target cannot be moved aside, nothing has changed yet and the source stays
        // where it was.
        if (dest.exists() && !dest.renameTo(backup)) {
            return false;
        }
        if (new File(srcPath).renameTo(dest)) {
            deleteDirectory(backup.getPath());
            return true;
        }
        // The source rename failed, so the backup is renamed back to restore the old target. When
        // no target existed, this rename finds nothing and the method still returns false.
        backup.renameTo(dest);
        return false;
    }

    /**
     * 移动文件，已有的目标文件被替换；源文件不存在时返回 false
     */
    public static boolean moveFile(String srcPath, String destPath) {
        return new File(srcPath).exists() && moveThemeMaterial(srcPath, destPath);
    }

    /**
     * 读取文本文件，读不到时返回 null
     */
    public static String readFile(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            CreativeLoggerUtil.e("readFile", path + ": " + e);
            return null;
        }
    }

    /**
     * 解析作品文件（.bcm、.meta、.userimg），读不到时抛出异常
     */
    public static <T> T parse(File file, Class<T> clazz) throws IOException {
        String json = readFile(file.getPath());
        if (json == null) {
            throw new IOException("can not read " + file);
        }
        return CreativeGsonUtil.getInstance().parseJson(json, clazz);
    }

    public static <T> T parse(String path, Class<T> clazz) throws IOException {
        return parse(new File(path), clazz);
    }

    public static <T> T parse(InputStream in, Class<T> clazz) throws IOException {
        // in is read to its end but not closed; the caller owns it, as parseBcm does with
        // try-with-resources.
        return CreativeGsonUtil.getInstance().parseJson(read(in), clazz);
    }

    /**
     * 解析模板作品：路径在文件系统中不存在时从 assets 读取
     */
    public static <T> T parseBcm(Context context, String path, Class<T> clazz) throws IOException {
        // The same path string is tried first on disk, then as an asset path; a missing asset
        // makes open throw.
        if (new File(path).exists()) {
            return parse(path, clazz);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return parse(in, clazz);
        }
    }

    /**
     * 解析素材索引文件，读不到或格式错误时返回 null
     */
    public static <T> T parseThemeMaterail(File file, Type type) {
        String json = readFile(file.getPath());
        return json == null ? null : CreativeGsonUtil.getInstance().<T>parseJson(json, type);
    }

    /**
     * 读取 assets 中的文本，读不到时返回 ""
     */
    public static String readAssertResource(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            CreativeLoggerUtil.e("readAssertResource", name + ": " + e);
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Bytes are collected before decoding, so a multi-byte UTF-8 character split across two
        // 8192-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Only len bytes are written because a read may fill just part of the buffer; -1 marks the
        // end of the stream. Neither stream is closed here.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(createNewFile(dest))) {
            copy(in, out);
        }
    }

    /**
     * 复制文件或目录；move 为 true 时复制后删除源
     */
    public static void copyFiles(String srcPath, String destPath, boolean move) throws IOException {
        File src = new File(srcPath);
        if (src.isDirectory()) {
            new File(destPath).mkdirs();
            File[] files = src.listFiles();
            if (files != null) {
                for (File f : files) {
                    copyFiles(f.getAbsolutePath(), destPath + "/" + f.getName(), move);
                }
            }
        } else {
            copyFile(src, new File(destPath));
        }
        if (move) {
            // Deletion runs only after the copy at this level has returned normally, so an
            // IOException leaves the source in place.
            deleteDirectory(srcPath);
        }
    }

    /**
     * 复制 assets 中的文件
     */
    public static void copyFilesAssets(Context context, String assetPath, String destPath) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath); FileOutputStream out = new FileOutputStream(createNewFile(new File(destPath)))) {
            copy(in, out);
        }
    }

    /**
     * 按 id 在 ids 中的位置排序，如 ids 为 [3, 1] 时 id 为 3 的主题排在前面
     */
    public static void orderByListPostion(List<ThemeMaterialListItem> items, final List<String> ids) {
        // Ids are compared as strings, through getId() + "". An id missing from ids gets index -1
        // and sorts before every listed one, and Collections.sort is stable, so such items keep
        // their relative order. Example: ids ["3","1"] and items 1, 5, 3 give 5, 3, 1.
        Collections.sort(items, (a, b) -> ids.indexOf(a.getId() + "") - ids.indexOf(b.getId() + ""));
    }
}
