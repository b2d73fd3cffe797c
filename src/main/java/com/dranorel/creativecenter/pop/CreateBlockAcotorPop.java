/*
 * Container view that can paint a blurred snapshot of a web view into its blur image. setBlur
 * measures the web view, renders it into its drawing cache, and copies the cached bitmap at the
 * view's current width and height. It then releases the cache and hands the copy to
 * CreativeImageUtils.blurByRenderScript with radius 25, which fills iv_blur. recycleBitmap runs
 * before each new snapshot is copied, freeing the bitmap currently shown so repeated calls do not
 * keep old snapshots alive.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranorel.creativecenter.adpater.CreateBlockActorAdapter;
import com.dranorel.creativecenter.adpater.CreateBlockSceneAdapter;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import wendu.dsbridge.X5DWebView;

public class CreateBlockAcotorPop extends RelativeLayout {

    private ImageView iv_blur;

    public CreateBlockAcotorPop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateBlockAcotorPop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CreateBlockSceneAdapter getSceneAdapter() {
        return null;
    }

    public CreateBlockActorAdapter getActorAdapter() {
        return null;
    }

    public void setBlur(X5DWebView webView) {
        webView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        Bitmap drawingCache = webView.getDrawingCache();
        // A null or recycled cache leaves nothing to blur, so the method stops before touching the
        // image already shown.
        if (drawingCache == null || drawingCache.isRecycled()) {
            return;
        }

        recycleBitmap();

        Bitmap srcBp = Bitmap.createBitmap(drawingCache, 0, 0,
                webView.getWidth(), webView.getHeight());
        // Bitmap.createBitmap may return the source itself when the region covers it unchanged;
        // the cache is recycled only when a separate copy exists, otherwise the snapshot about to
        // be blurred would be destroyed.
        if (srcBp != drawingCache) {
            drawingCache.recycle();
        }

        webView.destroyDrawingCache();

        if (srcBp.isRecycled()) {
            return;
        }

        //高斯模糊处理
        CreativeImageUtils.blurByRenderScript(srcBp,
                25,
                iv_blur,
                getContext());
    }

    private void recycleBitmap() {
        if (iv_blur.getDrawable() == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) iv_blur.getDrawable()).getBitmap();
        // The image is cleared before its bitmap is recycled so the view never keeps a recycled
        // bitmap to draw.
        iv_blur.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
