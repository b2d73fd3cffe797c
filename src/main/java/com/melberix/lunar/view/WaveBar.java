/*
 * Draws a horizontal row of equal-width rounded blocks across the view's width, using a faint
 * color for empty parts and a solid progress color for filled parts. The constructor reads the
 * block count, spacing, corner radii and colors from XML attributes, then builds the two paints.
 * onDraw recomputes block size from the current width and height on every pass. Blocks with an
 * index below progress are filled from the bottom by a fraction that grows toward the left.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melberix.lunar.R;

/**
 * 波形条
 */
public class WaveBar extends View {
    private int blockCount = 16;  //块个数
    private int progress = 0;   //当前进度
    private Paint blockPaint;   //画笔
    private Paint progressPaint;   //画笔

    private int blockWidth = 0; //块宽度
    private int blockHeight = 0;    //块高度
    private float blockSpace = 0;    //块空隙
    private float radiusX = 0;    //块圆角x
    private float radiusY = 0;    //块圆角y
    private int blockColor; //块颜色
    private int progressColor; //进度颜色

    /**
     * Added to the fill fraction once for each block of distance between a block and the progress
     * edge.
     */
    private float mHeightDrop;
    /**
     * Base fill fraction: block i below progress gets this plus mHeightDrop times (progress - i).
     */
    private float mHeightRatio;

    public WaveBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveBar);
        // Indexes are positions within R.styleable.WaveBar; getDimension defaults are in pixels,
        // so missing attributes give 2 px spacing and radii.
        blockCount = array.getInt(1, 16);

        blockSpace = array.getDimension(2, 2);
        radiusX = array.getDimension(5, 2);
        radiusY = array.getDimension(6, 2);

        blockColor = array.getColor(0, Color.parseColor("#C4E4FF"));
        progressColor = array.getColor(4, Color.parseColor("#FFCB2F"));
        array.recycle();
        initPaint();
    }

    private void initPaint() {
        blockPaint = new Paint();
        blockPaint.setColor(blockColor);
        blockPaint.setStrokeWidth((float) 1);
        blockPaint.setStyle(Paint.Style.FILL);
        // Must follow setColor, which replaces the alpha; 255 / 5 = 51 leaves empty parts at about
        // 20% opacity.
        blockPaint.setAlpha(255 / 5);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth((float) 1);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void drawRect(Canvas canvas) {
        blockHeight = getHeight();
        // The width left after the gaps is shared out and truncated: 300 px wide with 16 blocks
        // and 2 px gaps gives (300 - 30) / 16 = 16.875, so blocks are 16 px and 14 px stay empty
        // at the right.
        blockWidth = (int) ((getWidth() - blockSpace * (blockCount - 1)) / blockCount);

        RectF rectF = new RectF();
        for (int i = 0; i < blockCount; i++) {
            // Each block starts one block plus one gap after the previous one; with the numbers
            // above, block 3 spans 54 to 70.
            rectF.left = (blockWidth + blockSpace) * i;
            rectF.right = (blockWidth + blockSpace) * i + blockWidth;

            if (i < progress) {
                // Blocks further left of progress fill more: with ratio 0.2, drop 0.1 and progress
                // 5, block 4 gets 0.3 and block 0 gets 0.7.
                float height_gt_one = mHeightRatio + mHeightDrop * (progress - i);
                float height = blockHeight * height_gt_one;
                // A fraction of 1 or more fills the whole block with the progress color.
                if (height >= blockHeight) {
                    rectF.top = 0;
                    rectF.bottom = blockHeight;
                    canvas.drawRoundRect(rectF, radiusX, radiusY, progressPaint);
                } else {
                    // The part above split keeps the faint color and the part below holds the
                    // progress color; a 100 px tall block at fraction 0.3 splits at 70.
                    float split = blockHeight - height;
                    rectF.top = 0;
                    rectF.bottom = split;
                    canvas.drawRoundRect(rectF, radiusX, radiusY, blockPaint);

                    rectF.top = split;
                    rectF.bottom = blockHeight;
                    canvas.drawRoundRect(rectF, radiusX, radiusY, progressPaint);
                }
            } else {
                // Blocks at or beyond progress are drawn full height in the faint color only.
                rectF.top = 0;
                rectF.bottom = blockHeight;
                canvas.drawRoundRect(rectF, radiusX, radiusY, blockPaint);
            }

        }
    }

}
