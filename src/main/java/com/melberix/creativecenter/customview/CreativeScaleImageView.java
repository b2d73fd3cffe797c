/*
 * An image view that zooms its picture around the view centre under a two-finger pinch. It reports
 * single taps, zoom changes and the image's left edge to a listener. onTouchEvent switches to
 * scaling when a second finger goes down and passes events to the scale detector from
 * MovePathUtils, while setScale, the ScaleControll method, applies each factor under an upper cap.
 * A zoom below 1 snaps back to 1 when the gesture ends, and every draw measures the image width
 * from the image matrix to report its left edge at the current scale.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import cn.melberix.android.sketch.utils.MovePathUtils;
import cn.melberix.android.sketch.view.paint.ScaleControll;

public class CreativeScaleImageView extends AppCompatImageView implements ScaleControll {
    private float maxScale = 4.0f;
    private float scale = 1.0f;
    private boolean isScaling = false;
    private boolean isClick = true;
    /**
     * Recomputed from the image matrix on every draw. resetScale puts this starting value back.
     */
    private int bitmapWidth = -9999;
    private float startX, startY;
    private float[] values = new float[9];
    private MovePathUtils movePathUtils;
    private OnImageClick onImageClick;
    private Matrix matrix;

    public CreativeScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        movePathUtils = new MovePathUtils(context, this);
    }

    public void setMaxScale(float max) {
        maxScale = max;
    }

    public void setOnImageClick(OnImageClick onImageClick) {
        this.onImageClick = onImageClick;
    }

    @Override
    public void setScale(float scaleFactor) {
        // Caps the product at maxScale. At scale 3 with factor 2 and max 4, the factor becomes 4/3
        // and scale ends at 4. There is no lower bound here.
        if (scale * scaleFactor > maxScale) {
            scaleFactor = maxScale / scale;
        }
        scale *= scaleFactor;
        invalidate();
        if (onImageClick != null) {
            onImageClick.onScaleChange(scale);
        }
    }


    public void resetScale() {
        // No redraw is requested here, so the new scale shows on the next draw.
        scale = 1;
        bitmapWidth = -9999;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();

        caculateWidth();
        if (onImageClick != null) {
            // With view width 1000, image width 800 and scale 1.5, the zoomed image is 1200 wide
            // and the reported left is (1000 - 1200) / 2 = -100.
            onImageClick.onLeftChange((int) ((getWidth() - bitmapWidth * scale) / 2));
        }
    }

    void caculateWidth() {
        matrix = getImageMatrix();
        matrix.getValues(values);
        // Treats the drawable as centred horizontally, so its width is the view width less the
        // same inset on each side. A left translation of 100 in a 1000-wide view gives 800.
        int left = (int) values[Matrix.MTRANS_X];
        bitmapWidth = getWidth() - 2 * left;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();
        final float y = event.getY();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() > 1) {
            isScaling = true;
        }
        // The detector only sees events from the second finger's down onward, so the first
        // finger's down never reaches it.
        if (isScaling) {
            movePathUtils.getScaleDetector().onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A gesture stays a click only while the finger remains within touch slop on both
                // axes. Once it leaves, isClick stays false until the gesture ends.
                if (Math.abs(x - startX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (Math.abs(y - startY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        if (isClick) {
                            break;
                        }
                    }
                }
                isClick = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // After a pinch, no click fires even if the fingers barely moved.
                if (isScaling) {
                    if (scale < 1) {
                        scale = 1;
                        invalidate();
                        if (onImageClick != null) {
                            onImageClick.onScaleChange(scale);
                        }
                    }
                } else {
                    // A cancel never clicks; only a real up does.
                    if (action == MotionEvent.ACTION_UP && isClick && onImageClick != null) {
                        onImageClick.onClick(this);
                    }
                }
                isClick = true;
                isScaling = false;
                break;


        }
        // Always consuming the event keeps the whole gesture, including later moves and the up,
        // coming to this view.
        return true;
    }

    public interface OnImageClick {
        void onLeftChange(int left);

        void onClick(View v);

        void onScaleChange(float scale);
    }
}
