/*
 * Builds a blurred backdrop from an activity's window. It draws the decor view into a bitmap at
 * one eighth of its size, box-blurs that bitmap in place and shows it in an ImageView;
 * recycleImageBitmap later detaches that bitmap and frees it.
 */
package com.melberix.midi.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class MidiImageUtils {
    private static final int SCALE = 8;

    /**
     * 截取当前页面，缩小并模糊后显示在 imageView 上（作弹窗背景）
     */
    public static void takeBlurScreenShot(Activity activity, ImageView imageView) {
        if (activity == null || imageView == null) return;
        View decor = activity.getWindow().getDecorView();
        // E.g. a 1080x2340 decor view gives a 135x292 bitmap.
        int w = decor.getWidth() / SCALE, h = decor.getHeight() / SCALE;
        // Before layout the view measures 0, and then nothing is drawn or set.
        if (w <= 0 || h <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/8 lets the full-size view draw into the small bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        // Radius 3 averages a 7x7 window, i.e. 49 pixels, for each output pixel.
        imageView.setImageBitmap(boxBlur(bitmap, 3));
    }

    public static void recycleImageBitmap(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        // Detached before recycling, so the view never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }

    private static Bitmap boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A separate output buffer keeps every average reading unblurred source pixels.
        int[] px = new int[w * h], out = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        // Offsets beyond the border are clamped, so edge pixels repeat into the
                        // window.
                        int xx = Math.min(w - 1, Math.max(0, x + dx)), yy = Math.min(h - 1, Math.max(0, y + dy));
                        int c = px[yy * w + xx];
                        a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF; n++;
                    }
                }
                // Each channel, alpha included, is an integer average of the window.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
