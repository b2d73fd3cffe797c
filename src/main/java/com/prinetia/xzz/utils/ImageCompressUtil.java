/*
 * Checks whether an image file can be decoded and shrinks a decoded Bitmap to JPEG bytes by
 * lowering quality; qualityCompress calls qualityCompressBitmapToByte repeatedly until the size
 * fits.
 */
package com.prinetia.xzz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public final class ImageCompressUtil {
    private ImageCompressUtil() {
    }

    /** 能解出宽高的图片才算可用 */
    public static boolean isUsefulPic(String path) {
        if (TextUtils.isEmpty(path)) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are allocated; an unreadable file leaves the
        // width or height not positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** JPEG 质量压缩；bitmap 为 null 时返回 null */
    public static byte[] qualityCompressBitmapToByte(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** 从质量 100 起每次降 10，直到不超过 maxKb 或质量降到 10；图片解不出时返回 null */
    public static byte[] qualityCompress(String path, int maxKb) {
        // A file that cannot be decoded returns null before any encoding.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        int quality = 100;
        byte[] bytes = qualityCompressBitmapToByte(bitmap, quality);
        // Tries 100, 90 and so on down to 10, at most ten encodes; for example with maxKb 200, 260
        // KB at quality 100 and 190 KB at 90 stops at 90. At quality 10 the bytes are returned
        // even if still over the limit.
        while (bytes.length > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bytes = qualityCompressBitmapToByte(bitmap, quality);
        }
        return bytes;
    }
}
