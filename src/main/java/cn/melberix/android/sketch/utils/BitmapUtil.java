/*
 * Crops a bitmap to the bounding box of its pixels with nonzero alpha, scanning every pixel from
 * one int array that holds the whole image.
 */
package cn.melberix.android.sketch.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class BitmapUtil {
    /**
     * 裁去四周全透明的部分，rect 置为保留部分在原图中的位置；全透明时返回 null，rect 不变
     */
    public static Bitmap removeTransparency(Bitmap src, RectF rect) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        // Right and bottom are exclusive: if only pixel (3,5) has alpha, rect becomes (3,5,4,6)
        // and the result is 1x1.
        rect.set(left, top, right + 1, bottom + 1);
        return Bitmap.createBitmap(src, left, top, right - left + 1, bottom - top + 1);
    }
}
