/*
 * Holds one stamp icon: its bitmap, decoded once from a resource, plus base width, height and
 * spacing that each getter multiplies by the current unit size. Example: width 36 with unit size 2
 * reads as 72.
 */
package cn.melberix.android.sketch.view.strokes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * StokeBean
 */
public class StokeBean {
    private Bitmap bitmap;

    private float width;
    private float height;
    private float diffHor;
    private float diffVer;
    /**
     * Stays 1 until setUnSize is called, so sizes read as given.
     */
    private float unSize = 1;

    public StokeBean(Context context, int res, float width, float height, float diffHor, float diffVer) {
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        this.width = width;
        this.height = height;
        this.diffHor = diffHor;
        this.diffVer = diffVer;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getWidth() {
        return width * unSize;
    }

    public void setUnSize(float unSize) {
        this.unSize = unSize;
    }

    public float getHeight() {
        return height * unSize;
    }

    public float getDiffHor() {
        return diffHor * unSize;
    }
}
