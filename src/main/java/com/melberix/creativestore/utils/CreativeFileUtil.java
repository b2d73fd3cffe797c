/*
 * Wraps java.io operations for the creative store: writing, creating, deleting, moving, copying
 * and reading files and assets, plus parsing their JSON through CreativeGsonUtil. The writers
 * (writeToFile, copyFiles, copyFilesAssets) go through createNewFile, so a target's parent
 * directories are made and any old file is removed before bytes are written. Moves use a
 * rename-with-backup scheme and try to restore an existing destination if the rename fails.
 * Readers report failure as null or an empty string instead of throwing, except parse, which turns
 * an unreadable file into an IOException.
 */
package com.melberix.creativestore.utils;

import android.content.Context;

import com.dranorel.creativestore.bean.ThemeMaterialListItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
        // try-with-resources closes the stream even when write throws; since the file was
        // recreated first, a failed write leaves it empty or partial.
        try (FileOutputStream out = new FileOutputStream(createNewFile(path))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 返回一个空的新文件：已有的同名文件先删除
     */
    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs creates every missing ancestor; its result is ignored, so a failure shows up as
        // an IOException from createNewFile below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Deleting an existing file first means callers get a zero-length file rather than writing
        // over old content.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public static boolean deleteFile(String path) {
        // A null path counts as failure, while a path that does not exist counts as success.
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // True when nothing is left to delete; a non-empty directory makes delete return false.
        return !file.exists() || file.delete();
    }

    /**
     * 递归删除目录及其内容
     */
    public static void deleteDirectory(String path) {
        File dir = new File(path);
        // Also works on plain files: listFiles returns null for a non-directory, so only the final
        // delete runs.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subdirectories are emptied first because File.delete only removes empty
                    // directories.
                    deleteDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        // Failures are not reported; the directory stays if any child could not be removed.
        dir.delete();
    }

    /**
     * 主题素材移动到目标位置，已有的目标文件被替换
     */
    public static boolean moveThemeMaterial(String srcPath, String destPath) {
        // Example: moving tmp/5 to theme/5 when theme/5 exists renames it to theme/5.bak, renames
        // tmp/5 into place, then deletes the backup.
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        File backup = new File(destPath + ".bak");
        // Clears a backup left by an earlier interrupted move so the rename below has a free
        // target.
        deleteDirectory(backup.getPath());
        // If the existing destination cannot be set aside, nothing has moved yet and the call
        // fails.
        if (dest.exists() && !dest.renameTo(backup)) {
            return false;
        }
        // renameTo does not copy data, so it can fail across file systems; then the old
        // destination is put back.
        if (new File(srcPath).renameTo(dest)) {
            deleteDirectory(backup.getPath());
            return true;
        }
        // The restore result is ignored; the call returns false whether or not the old content
        // came back.
        backup.renameTo(dest);
        return false;
    }

    /**
     * 读取文本文件，读不到时返回 null
     */
    public static String readFile(File file) {
        try {
            // Reads the whole file into memory in one call and decodes it as UTF-8.
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            CreativeLoggerUtil.e("readFile", file + ": " + e);
            return null;
        }
    }

    public static String readFile(String path) {
        return readFile(new File(path));
    }

    /**
     * 解析作品文件（.bcm、.meta、.userimg），读不到时抛出异常
     */
    public static <T> T parse(File file, Class<T> clazz) throws IOException {
        String json = readFile(file);
        // A null from readFile means the read failed and becomes an IOException; malformed JSON
        // still yields null from parseJson.
        if (json == null) {
            throw new IOException("can not read " + file);
        }
        return CreativeGsonUtil.getInstance().parseJson(json, clazz);
    }

    /**
     * The stream is read fully into memory and not closed here, so the caller owns it.
     */
    public static <T> T parse(InputStream in, Class<T> clazz) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return CreativeGsonUtil.getInstance().parseJson(out.toString("UTF-8"), clazz);
    }

    public static <T> T parse(String path, Class<T> clazz) throws IOException {
        return parse(new File(path), clazz);
    }

    /**
     * 移动文件，已有的目标文件被替换；源文件不存在时返回 false
     */
    public static boolean moveFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        // Checking first avoids moveThemeMaterial setting the existing destination aside and
        // restoring it when the source is missing.
        return src.exists() && moveThemeMaterial(srcPath, destPath);
    }

    /**
     * 复制文件或目录；move 为 true 时复制后删除源
     */
    public static void copyFiles(String srcPath, String destPath, boolean move) throws IOException {
        File src = new File(srcPath);
        // Directories are copied recursively, child by child, keeping each name under destPath.
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            // The target directory is created even when the source is empty, so an empty folder is
            // reproduced.
            new File(destPath).mkdirs();
            if (files != null) {
                for (File f : files) {
                    copyFiles(f.getAbsolutePath(), destPath + "/" + f.getName(), move);
                }
            }
        } else {
            // Each file goes through createNewFile, so an existing target file is replaced, not
            // merged.
            try (InputStream in = new java.io.FileInputStream(src); FileOutputStream out = new FileOutputStream(createNewFile(destPath))) {
                copy(in, out);
            }
        }
        if (move) {
            // With move set, each recursion level deletes its own source after copying;
            // deleteDirectory also handles a plain file.
            deleteDirectory(srcPath);
        }
    }

    /**
     * 复制 assets 中的文件
     */
    public static void copyFilesAssets(Context context, String assetPath, String destPath) throws IOException {
        // Resources open in order, so a missing asset throws from open before the target file is
        // created.
        try (InputStream in = context.getAssets().open(assetPath); FileOutputStream out = new FileOutputStream(createNewFile(destPath))) {
            copy(in, out);
        }
    }

    /**
     * Shared streaming loop: read returns -1 at end of stream, and only the len bytes actually
     * read are written.
     */
    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 解析素材索引文件，读不到或格式错误时返回 null
     */
    public static <T> T parseThemeMaterail(File file, java.lang.reflect.Type type) {
        // Unlike parse, a read failure returns null instead of throwing; the theme loader maps
        // that null to an empty list.
        String json = readFile(file);
        return json == null ? null : CreativeGsonUtil.getInstance().<T>parseJson(json, type);
    }

    /**
     * 读取 assets 中的文本，读不到时返回 ""
     */
    public static String readAssertResource(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            CreativeLoggerUtil.e("readAssertResource", name + ": " + e);
            // Callers get "" rather than null, so an empty result must be checked as a string.
            return "";
        }
    }

    /**
     * 按 id 在 ids 中的位置排序，如 ids 为 [3, 1] 时 id 为 3 的主题排在前面
     */
    public static void orderByListPostion(List<ThemeMaterialListItem> items, final List<String> ids) {
        // getId is turned into a string to match ids; an id absent from ids gets indexOf -1 and
        // sorts before every listed one, and the stable sort keeps those in their old order.
        Collections.sort(items, (a, b) -> ids.indexOf(a.getId() + "") - ids.indexOf(b.getId() + ""));
    }
}
