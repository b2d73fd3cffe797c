/*
 * An image view that clips its drawing to a circle or rounded rectangle and can draw a border on
 * top. Radius, circle flag, stroke colour and stroke width come from XML attributes. onDraw draws
 * the image into an offscreen layer, paints a mask with mPaint's transfer mode, restores the
 * layer, then draws the border unmasked. The mask paths are cached and dropped when the size
 * changes or setmRadius is called.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.dranorel.creativecenter.R;

public class CreativeRoundStrokeImageView2 extends AppCompatImageView {
    /**
     * With mIsCircle false, a value of 0 or less skips the mask entirely.
     */
    private float mRadius;
    private boolean mIsCircle;
    private int mStrokeColor;
    private float mStrokeWitdh;

    /**
     * The mask paint, with a scheme chosen by API level. Up to O_MR1 the shape itself is drawn
     * with DST_IN. Later versions draw the rectangle minus the shape with DST_OUT, which clears
     * the layer outside the shape.
     */
    private Paint mPaint;
    private Paint mBitmapPaint;
    private Paint stokePaint;
    private RectF rectF;
    private RectF strokeRectf;
    private Path circlePath;
    private Path roundPath;
    private Path srcPath;

    public CreativeRoundStrokeImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreativeRoundStrokeImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CreativeRoundStrokeImageView2, defStyleAttr, 0);
        if (ta != null) {
            this.mRadius = ta.getDimension(R.styleable.CreativeRoundStrokeImageView2_creative_image_radius, 0.0f);
            this.mIsCircle = ta.getBoolean(R.styleable.CreativeRoundStrokeImageView2_creative_image_circle, false);
            this.mStrokeColor = ta.getColor(R.styleable.CreativeRoundStrokeImageView2_creative_stroke_color, Color.WHITE);
            this.mStrokeWitdh = ta.getDimension(R.styleable.CreativeRoundStrokeImageView2_creative_stroke_width, 0.0f);
            ta.recycle();
        } else {
            this.mRadius = 20.0f;
            this.mIsCircle = false;
            this.mStrokeColor = Color.WHITE;
            this.mStrokeWitdh = 0.0f;
        }

        this.initPaint();
    }

    private void initPaint() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        } else {
            this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        this.mBitmapPaint = new Paint();
        this.mBitmapPaint.setXfermode(null);

        this.stokePaint = new Paint();
        this.stokePaint.setAntiAlias(true);
        this.stokePaint.setStyle(Paint.Style.STROKE);
        this.stokePaint.setColor(this.mStrokeColor);
        this.stokePaint.setStrokeWidth(this.mStrokeWitdh);
        // Its bounds are set again in onDraw before each use, so the size at construction time
        // does not matter.
        this.strokeRectf = new RectF(0, 0, this.getWidth(), this.getHeight());
    }

    public void onDraw(Canvas canvas) {
        // The bounds are captured at the first draw and whenever the size changes; the clip paths are rebuilt from them.
        if (rectF == null || rectF.right != this.getWidth() || rectF.bottom != this.getHeight()) {
            rectF = new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
            this.circlePath = null;
            this.roundPath = null;
            this.srcPath = null;
        }

        // The offscreen layer bounded by rectF lets the mask's transfer mode act on the image just
        // drawn.
        canvas.saveLayer(rectF, (Paint) null, 31);
        super.onDraw(canvas);
        if (this.mIsCircle) {
            this.drawCircle(canvas);
        } else if (this.mRadius > 0) {
            this.drawRound(canvas);
        }

        canvas.restore();
        // The border is drawn after restore so the mask does not cut it. The circle's radius is
        // reduced by half the stroke width so the whole line stays inside. The rounded-rectangle
        // border is centred on the view edges, so half its width falls outside the bounds.
        if (this.mStrokeWitdh > 0) {
            if (this.mIsCircle) {
                strokeRectf.set(0f, 0f, this.getWidth(),
                        this.getHeight());
                canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, Math.min(this.getWidth(), this.getHeight()) / 2 - mStrokeWitdh / 2, this.stokePaint);
            } else {
                strokeRectf.set(0, 0, this.getWidth(),
                        this.getHeight());
                canvas.drawRoundRect(strokeRectf, mRadius,
                        mRadius, stokePaint);
            }
        }
    }

    private void drawCircle(Canvas canvas) {
        if (this.circlePath == null) {
            this.circlePath = new Path();
            // The radius is the smaller half-dimension. E.g. 100x60 gives radius 30 centred at (50,
            // 30).
            this.circlePath.addCircle((float) (this.getWidth() / 2),
                    (float) (this.getHeight() / 2), (float) Math.min(
                            this.getWidth() / 2, this.getHeight() / 2),
                    Path.Direction.CCW);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(this.circlePath, this.mPaint);
        } else {
            // srcPath starts as the full rectangle, and the DIFFERENCE op replaces it in place
            // with the rectangle minus the circle. Repeating the op on later draws gives the same
            // path because the circle is already removed.
            if (this.srcPath == null) {
                this.srcPath = new Path();
                this.srcPath.addRect(rectF, Path.Direction.CCW);
            }

            this.srcPath.op(this.circlePath, Path.Op.DIFFERENCE);
            canvas.drawPath(this.srcPath, this.mPaint);
        }
    }

    private void drawRound(Canvas canvas) {
        if (this.roundPath == null) {
            this.roundPath = new Path();
            this.roundPath.addRoundRect(rectF, this.mRadius, this.mRadius, Path.Direction.CCW);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(this.roundPath, this.mPaint);
        } else {
            // srcPath is shared with drawCircle; it is nulled together with roundPath on resize or
            // radius change.
            if (this.srcPath == null) {
                this.srcPath = new Path();
                this.srcPath.addRect(this.rectF, Path.Direction.CCW);
            }

            this.srcPath.op(this.roundPath, Path.Op.DIFFERENCE);
            canvas.drawPath(this.srcPath, this.mPaint);
        }
    }

    /**
     * Drops the round and outer paths so the next draw rebuilds them with the new radius;
     * circlePath does not depend on the radius and is kept.
     */
    public void setmRadius(float mRadius) {
        this.mRadius = mRadius;
        this.roundPath = null;
        this.srcPath = null;
        this.invalidate();
    }

    /**
     * Wraps the matrix in a ColorMatrixColorFilter applied to the image; e.g. a matrix with
     * saturation 0 renders the image in grey.
     */
    public void setColorMatix(ColorMatrix colorMatix) {
        this.setColorFilter(new ColorMatrixColorFilter(colorMatix));
    }
}
