/*
 * Builds a blurred backdrop: takeBlurScreenShot draws the activity's decor view into a bitmap and
 * hands it to blurByRenderScript, which shrinks it, blurs it in Java with repeated 3x3 box passes
 * and sets the result on an ImageView. recycleImageBitmap detaches and recycles a view's bitmap,
 * so use it only on bitmaps that nothing else shares.
 */
package com.melberix.creativecenter.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 弹窗背后的模糊截图
 */
public class CreativeImageUtils {
    private static final int SCALE = 8;

    /**
     * 截取页面，缩小后模糊，作为 imageView 的图片
     */
    public static void takeBlurScreenShot(Activity activity, ImageView imageView) {
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor has zero size and createBitmap would throw, so nothing is drawn.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // Radius 10 gives 10 / 5 = 2 blur passes.
        blurByRenderScript(shot, 10, imageView, activity);
    }

    /**
     * 缩小 8 倍后做 radius 次 3x3 均值模糊，结果设给 imageView；源图被回收
     */
    public static void blurByRenderScript(Bitmap source, int radius, ImageView imageView, Context context) {
        // A 1080x2340 source becomes 135x292; max(1, …) keeps a side under 8 pixels from becoming
        // zero.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // createScaledBitmap can return the source itself when the sizes match, so the source is
        // recycled only when a new bitmap was made.
        if (small != source) {
            source.recycle();
        }
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius below 10 still gets one pass; each pass spreads the blur one more pixel per
        // side.
        for (int pass = 0; pass < Math.max(1, radius / 5); pass++) {
            pixels = boxBlur(pixels, w, h);
        }
        // setPixels needs a mutable bitmap, so an immutable one is copied first.
        Bitmap out = small.isMutable() ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        imageView.setImageBitmap(out);
    }

    private static int[] boxBlur(int[] in, int w, int h) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int px = x + dx, py = y + dy;
                        // Edge pixels average only neighbours inside the image: a corner uses 4,
                        // an edge pixel 6 and an interior pixel 9.
                        if (px < 0 || py < 0 || px >= w || py >= h) continue;
                        int c = in[py * w + px];
                        // Each channel is summed separately; >>> for alpha avoids sign extension
                        // of the top byte.
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }

    /**
     * 取下并回收 imageView 的位图
     */
    public static void recycleImageBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The drawable is removed before recycling so the view never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }
}
