/*
 * Clips its children to rounded corners and outlines the box. dispatchDraw draws the children into
 * an offscreen layer, then each corner method fills the wedge between that corner and a
 * quarter-circle with a DST_OUT paint, erasing those pixels; after the layer is restored, a 1dp
 * rounded stroke is drawn on top.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunarb2c.R;

public class SortDialogLinearLayout extends LinearLayout {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint roundPaint;
    private Paint imagePaint;
    private Paint strokePaint;
    private RectF strokeRectf;

    public SortDialogLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortDialogLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Radii are set only when inflated with attributes; all four are then 4dp, and a zero
        // radius skips that corner.
        if (attrs != null) {
            topLeftRadius = ScreenUtils.dp2px(4);
            topRightRadius =topLeftRadius;
            bottomLeftRadius =topRightRadius;
            bottomRightRadius =bottomLeftRadius;
        }
        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT erases destination pixels wherever this paint draws, whatever its colour.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        imagePaint = new Paint();
        imagePaint.setXfermode(null);

        strokePaint = new Paint();
        strokePaint.setColor(context.getResources().getColor(R.color.bg_efefef));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ScreenUtils.dp2px(1));
        strokePaint.setAntiAlias(true);

        // The view is not yet measured here, so this starts as a zero rect; dispatchDraw resets it
        // to the real size on every frame.
        strokeRectf = new RectF(0,0,getWidth(),getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer confines the DST_OUT erasing to the children's pixels; without it the corners
        // would punch through to whatever lies under this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);

        // Restoring composites the cut layer back; the stroke is drawn afterwards so it is not
        // erased.
        canvas.restore();
        strokeRectf.set(0,0,getWidth(),getHeight());
        // The stroke's corner radius is fixed at 4dp instead of being read from the radius fields.
        canvas.drawRoundRect(strokeRectf, ScreenUtils.dp2px(4), ScreenUtils.dp2px(4), strokePaint);
    }

    /**
     * 绘制左上圆角
     *
     * @param canvas
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            // The wedge runs from (0,r) into the corner, out to (r,0), then back along the
            // quarter-circle from its top (-90°) anticlockwise to its left (180°), closing where
            // it began; with r = 4dp, only the area outside a 4dp arc is erased.
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);

            RectF oval1 = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(oval1, -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 绘制右上圆角
     *
     * @param canvas
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            RectF oval1 = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            // Arc from the oval's right point (0°) back to its top (-90°), ending at the path's
            // start point.
            path.arcTo(oval1, 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 绘制左下圆角
     *
     * @param canvas
     */
    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            RectF oval1 = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            // Arc from the oval's bottom (90°) clockwise to its left (180°), ending at the path's
            // start point.
            path.arcTo(oval1, 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 绘制右下圆角
     *
     * @param canvas
     */
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);

            RectF oval1 = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            // Arc from the oval's right point (0°) clockwise to its bottom (90°), ending at the
            // path's start point.
            path.arcTo(oval1, 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
