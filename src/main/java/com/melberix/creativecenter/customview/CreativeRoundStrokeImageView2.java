/*
 * An image view that clips its picture to a circle or a rounded rectangle and can draw an outline
 * around it. Each draw opens an offscreen layer, lets the image draw into it, then removes
 * everything outside the shape with a blending paint before the layer is merged back, so only the
 * image pixels are affected. The shape paths and layer bounds are cached, dropped on a size
 * change, and the rounded paths also on a radius change. The outline is drawn after the layer is
 * restored, so the shape does not clip it.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melberix.creativecenter.R;

/**
 * 圆角图片
 */
public class CreativeRoundStrokeImageView2 extends AppCompatImageView {
    private RectF strokeRectf;
    private float mStrokeWitdh;//描边宽度
    private int mStrokeColor;
    private Paint stokePaint;

    private Path roundPath;//圆角path
    private float mRadius;
    private RectF rectF;//canvas layer 区域
    private Path srcPath;//绘制帮助图层

    private boolean mIsCircle;//是否是圆形

    private Path circlePath;
    private Paint mPaint;
    private Paint mBitmapPaint;

    public CreativeRoundStrokeImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CreativeRoundStrokeImageView2, defStyleAttr, 0);
        // Attributes give the radius, circle mode, outline colour and outline width. When no array
        // is returned, fixed defaults are used instead.
        if (null != a) {
            mRadius = a.getDimension(R.styleable.CreativeRoundStrokeImageView2_creative_image_radius, 0f);
            mIsCircle = a.getBoolean(R.styleable.CreativeRoundStrokeImageView2_creative_image_circle, false);
            mStrokeColor = a.getColor(R.styleable.CreativeRoundStrokeImageView2_creative_stroke_color, -1);
            mStrokeWitdh = a.getDimension(R.styleable.CreativeRoundStrokeImageView2_creative_stroke_width, 0f);
            a.recycle();
        } else {
            mRadius = 20;
            mIsCircle = false;
            mStrokeColor = -1;
            mStrokeWitdh = 0;
        }
        initPaint();
    }

    public CreativeRoundStrokeImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Up to API 27 the shape itself is drawn with DST_IN, which keeps the image only where the
        // shape is painted. On later versions the area outside the shape is drawn with DST_OUT,
        // which erases it. drawCircle and drawRound build the matching path for each mode.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        } else {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        mBitmapPaint = new Paint();
        mBitmapPaint.setXfermode(null);

        stokePaint = new Paint();
        stokePaint.setAntiAlias(true);
        stokePaint.setStyle(Paint.Style.STROKE);
        stokePaint.setColor(mStrokeColor);
        stokePaint.setStrokeWidth(mStrokeWitdh);
        // Created while the size is still 0. It is set to the view bounds before each use in
        // onDraw.
        strokeRectf = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the caches makes the next onDraw and the shape methods rebuild them at the new
        // size.
        rectF = null;
        roundPath = null;
        circlePath = null;
        srcPath = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == rectF) {
            // Made from the size at the first draw after each size change. The layer and the clip
            // paths keep that size until the next change.
            rectF = new RectF(0, 0, getWidth(), getHeight());
        }
        // The blend modes act only on this layer's pixels, so what lies behind the view is left
        // intact. restore merges the masked result back.
        canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);

        super.onDraw(canvas);
        // Circle mode takes precedence over the radius. With neither, the image is drawn
        // unclipped.
        if (mIsCircle) {
            drawCircle(canvas);
        } else if (mRadius > 0) {
            drawRound(canvas);
        }

        canvas.restore();
        if (mStrokeWitdh > 0) {
            if (mIsCircle) {
                strokeRectf.set(0, 0, getWidth(), getHeight());
                // Centred in the view on the shorter side. The radius is inset by half the stroke so
                // the outline stays inside the bounds.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2 - mStrokeWitdh / 2, stokePaint);
            } else {
                strokeRectf.set(0, 0, getWidth(), getHeight());
                // The outline is centred on the view edge and uses the same corner radius as the
                // clip.
                canvas.drawRoundRect(strokeRectf, mRadius, mRadius, stokePaint);
            }
        }

    }

    //画圆形图片
    private void drawCircle(Canvas canvas) {
        if (null == circlePath) {
            circlePath = new Path();
            // The radius is the smaller half-size, so in a non-square view the circle fits the
            // shorter sides.
            circlePath.addCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth() / 2, getHeight() / 2), Path.Direction.CCW);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(circlePath, mPaint);
        } else {
            if (null == srcPath) {
                srcPath = new Path();
                srcPath.addRect(rectF, Path.Direction.CCW);
            }
            // After the first draw srcPath already has the hole cut, and repeating the same
            // difference leaves it unchanged. The result is the layer rectangle with a circular
            // hole, which DST_OUT erases.
            srcPath.op(circlePath, Path.Op.DIFFERENCE);
            canvas.drawPath(srcPath, mPaint);
        }


    }

    private void drawRound(Canvas canvas) {
        if (null == roundPath) {
            roundPath = new Path();
            // Uses the layer rectangle, so the rounded shape matches the bounds taken at the first
            // draw after a size change.
            roundPath.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CCW);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(roundPath, mPaint);
        } else {
            if (null == srcPath) {
                srcPath = new Path();
                srcPath.addRect(rectF, Path.Direction.CCW);
            }
            srcPath.op(roundPath, Path.Op.DIFFERENCE);
            canvas.drawPath(srcPath, mPaint);
        }
    }

    /**
     * srcPath must be cleared too, since the old rounded shape is already cut out of it.
     */
    public void setmRadius(float mRadius) {
        this.mRadius = mRadius;
        roundPath = null;
        srcPath = null;
        invalidate();
    }

    /**
     * The matrix is wrapped in a colour filter that the image view applies to its drawable.
     */
    public void setColorMatix(ColorMatrix matrix) {
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
