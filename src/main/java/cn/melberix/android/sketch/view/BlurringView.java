/*
 * setBlurredView stores the source and invalidates; each onDraw of this view re-renders the source
 * into a reduced bitmap, so the blur is only as fresh as this view's last redraw.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示另一个视图的模糊副本：把它按 1/8 缩小绘制再放大铺满（双线性过滤即模糊）
 */
public class BlurringView extends View {
    private static final int DOWNSAMPLE = 8;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View blurredView;
    private Bitmap small;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View view) {
        blurredView = view;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null || blurredView.getWidth() == 0 || blurredView.getHeight() == 0) {
            return;
        }
        // At least 1x1; a 1080x1920 source gives 135x240, and the bitmap is reused while that size
        // holds.
        int w = Math.max(1, blurredView.getWidth() / DOWNSAMPLE), h = Math.max(1, blurredView.getHeight() / DOWNSAMPLE);
        if (small == null || small.getWidth() != w || small.getHeight() != h) {
            small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // The reused bitmap still holds the last frame, so it is cleared to transparent first.
        small.eraseColor(0);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        blurredView.draw(smallCanvas);
        // Stretched over this view's own bounds, whatever the source's position or size.
        canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }
}
