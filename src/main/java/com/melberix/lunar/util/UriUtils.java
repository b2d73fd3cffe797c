/*
 * Resolves a Uri to a readable file path, trying the cheap lookups first and a byte copy into the
 * app's cache last. getTakePhotoPath takes the same route.
 */
package com.melberix.lunar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {
    /**
     * Uri 对应的文件路径：file 直接取路径，content 先查媒体库的 _data，查不到时复制到缓存目录；都不行时为 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null || uri.getScheme() == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        // Query failures, such as a provider without the DATA column, are swallowed so that the
        // copy below is still tried.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
        } catch (Exception ignored) {
        }
        // The copy is named by the current millisecond time, and each call that reaches this point
        // writes a new file.
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
            // bytes is written as it is read.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // A failed copy deletes the partial file before returning null.
            file.delete();
            return null;
        }
    }

    /**
     * 拍照输出 Uri 的文件路径
     */
    public static String getTakePhotoPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }
}
