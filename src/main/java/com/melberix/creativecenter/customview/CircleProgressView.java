/*
 * Draws a circular progress ring: a full background circle and, on top, an arc that starts at the
 * top and sweeps clockwise in proportion to progress / maxProgress. Stroke widths, colors and the
 * starting progress come from XML attributes. onMeasure fits a square drawing rect inside the
 * padding and builds the optional gradient shader, and onDraw uses both. The setters change paints
 * or values and call invalidate so the ring redraws.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melberix.creativecenter.R;

public class CircleProgressView extends View {
    private Paint mBackPaint;
    private Paint mProgPaint;
    private int[] mColorArray;
    private RectF mRectF;
    private int mProgress;
    private int maxProgress = 100;

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.creative_CircleProgressView);

        mBackPaint = new Paint();
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setDither(true);
        mBackPaint.setStrokeWidth(typedArray.getDimension(R.styleable.creative_CircleProgressView_creative_backWidth, 5));
        mBackPaint.setColor(typedArray.getColor(R.styleable.creative_CircleProgressView_creative_backColor, Color.LTGRAY));

        mProgPaint = new Paint();
        mProgPaint.setStyle(Paint.Style.STROKE);
        mProgPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgPaint.setAntiAlias(true);
        mProgPaint.setDither(true);
        mProgPaint.setStrokeWidth(typedArray.getDimension(R.styleable.creative_CircleProgressView_creative_progWidth, 10));
        mProgPaint.setColor(typedArray.getColor(R.styleable.creative_CircleProgressView_creative_progColor, Color.BLUE));

        int color = typedArray.getColor(R.styleable.creative_CircleProgressView_creative_progStartColor, Color.WHITE);
        int color2 = typedArray.getColor(R.styleable.creative_CircleProgressView_creative_progFirstColor, Color.WHITE);
        // White doubles as "not set": the gradient is used only when both gradient colors are
        // given and neither is white; otherwise the solid progress color is drawn.
        if (color != Color.WHITE && color2 != Color.WHITE) {
            mColorArray = new int[]{color, color2};
        } else {
            mColorArray = null;
        }
        mProgress = typedArray.getInteger(R.styleable.creative_CircleProgressView_creative_cpv_progress, 0);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int rectWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int rectHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // The diameter is the shorter content side minus the thicker stroke, so half a stroke fits
        // on each side. Example: 200x150 content with strokes 5 and 10 gives 140, placed at left =
        // paddingLeft + 30 and top = paddingTop + 5.
        int circleDiameter = (int) ((rectWidth > rectHeight ? rectHeight : rectWidth)
                - (mBackPaint.getStrokeWidth() > mProgPaint.getStrokeWidth() ? mBackPaint : mProgPaint).getStrokeWidth());
        int left = getPaddingLeft() + (rectWidth - circleDiameter) / 2;
        int top = getPaddingTop() + (rectHeight - circleDiameter) / 2;

        mRectF = new RectF(left, top, left + circleDiameter, top + circleDiameter);

        if (mColorArray != null && mColorArray.length > 1) {
            // The gradient runs vertically from y = 0 to y = measured width and mirrors beyond it;
            // it is rebuilt on each measure so it follows the real size.
            mProgPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), mColorArray, null, Shader.TileMode.MIRROR));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mRectF, 0, 360, false, mBackPaint);
        // Angle 270 is the top of the circle and the sweep is the progress fraction of 360, so 25
        // of 100 gives 90 degrees, ending at the right.
        canvas.drawArc(mRectF, 270, 1.0f * mProgress / maxProgress * 360, false, mProgPaint);
    }

    //设置背面镜像
    public void setBackWardModel() {
        // Mirroring horizontally makes the arc grow counter-clockwise from the top instead.
        this.setScaleX(-1f);
    }

    //取消设置背面镜像
    public void setForWardModel() {
        this.setScaleX(1f);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置最大进度值
     *
     * @param max
     */
    public void setMaxProgress(int max) {
        maxProgress = max;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setBackWidth(int progress) {
        mBackPaint.setStrokeWidth(progress);
        invalidate();
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setBackColor(int colorId) {
        mBackPaint.setColor(ContextCompat.getColor(getContext(), colorId));
        invalidate();
    }

    public void setProgWidth(int progress) {
        mProgPaint.setStrokeWidth(progress);
        invalidate();
    }

    public void setProgColor(int colorId) {
        mProgPaint.setColor(ContextCompat.getColor(getContext(), colorId));
        // The shader has to be dropped because a shader set on the paint overrides its plain
        // color.
        mProgPaint.setShader(null);
        mColorArray = null;
        invalidate();
    }

    /**
     * Takes color resource ids; null or fewer than two entries are ignored, since a linear
     * gradient needs at least two colors.
     */
    public void setProgColor(int[] colorResArray) {
        if (colorResArray != null && colorResArray.length >= 2) {
            mColorArray = new int[colorResArray.length];
            for (int i = 0; i < colorResArray.length; i++) {
                mColorArray[i] = ContextCompat.getColor(getContext(), colorResArray[i]);
            }
            // Before the first measure the measured width is 0; onMeasure then rebuilds the shader
            // from mColorArray with the real width.
            mProgPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), mColorArray, null, Shader.TileMode.MIRROR));
            invalidate();
        }
    }
}
