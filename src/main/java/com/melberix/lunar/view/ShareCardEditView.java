/*
 * Lets the user pan and pinch-zoom a background picture behind a fixed square window, then renders
 * that window into a 390×390 bitmap. setBackgroundBitmap flags a re-layout that the next onDraw
 * performs: initBackGroundBitmap sizes the picture rect (canvasRect), the frame overlay
 * (outEdgeRect) and the window (stageRect) from the view size and orientation, replays the
 * accumulated zoom and pan, and snaps the picture so it covers the window. Touches go to
 * MovePathUtils' detectors, and on release fitCanvasSizeAndLocation snaps again, while setScale
 * and setOffset change canvasRect and the running totals scale, canvasDx and canvasDy.
 * setOrientation must come before the bitmap because the layout reads it.
 */
package com.melberix.lunar.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.melberix.android.sketch.model.ShareBitmapEditInfo;
import cn.melberix.android.sketch.utils.RectUtil;

import com.melberix.lunar.util.MovePathUtils;
import com.melberix.lunarb2c.R;

public class ShareCardEditView extends View {
    private Context context;
    private Paint backGroundPaint;
    private Bitmap finalShareBitmap;
    private Canvas finalShareCavas;
    private Rect srcRect;
    private Bitmap mSrcBitmap;
    private boolean isInit;
    private boolean isScaling;
    /**
     * Bounds of the picture rect as first laid out by initBackGroundBitmap, before any zoom or
     * pan; getShareBitmapEditInfo measures movement against them.
     */
    private float canvasLeft;
    private float canvasRight;
    private float canvasTop;
    private float canvasBottom;
    /**
     * Width that scale is relative to: the view width in portrait, but the laid-out picture width
     * in landscape.
     */
    private float canvasWidth;
    private float canvasHeight;
    /**
     * Cumulative zoom relative to the initial layout; setScale multiplies into it, while the fit
     * step overwrites it with 2 or with stage width divided by canvasWidth.
     */
    private float scale;
    /**
     * Running pan totals; a positive value shifts canvasRect left or up, because updateAllOffset
     * offsets by the negated delta.
     */
    private float canvasDx;
    private float canvasDy;
    private int orientation;
    private float stageWidth;
    private float stageHeight;
    /**
     * Where the source bitmap is drawn, in view coordinates; the user's zoom and pan are held
     * here.
     */
    private RectF canvasRect;
    /**
     * Square window that is left undimmed and is what getFinalBackGroundBitmap exports.
     */
    private RectF stageRect;
    private RectF outEdgeRect;
    private Bitmap outEdgeBitmap;
    private Rect outEdgeBitmapRect;
    private float lastX;
    private float lastY;
    private MovePathUtils movePathUtils;

    public ShareCardEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scale = 1;
        backGroundPaint = new Paint();
        backGroundPaint.setAntiAlias(true);
        backGroundPaint.setColor(0x50000000);
        canvasRect = new RectF();
        stageRect = new RectF();
        outEdgeRect = new RectF();
        movePathUtils = new MovePathUtils(context, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout runs here rather than in setBackgroundBitmap because getWidth and getHeight are
        // only meaningful once the view is measured; the saved scale and offset are then replayed
        // on the fresh rect, so a new picture keeps the previous zoom and pan.
        if (isInit) {
            if (mSrcBitmap != null) {
                initBackGroundBitmap();
            }
            updateAllScale(scale);
            updateAllOffset(canvasDx, canvasDy, false);
            fitCanvasSizeAndLocation();
            isInit = false;
        }
        drawBackground(canvas);
        // Four bands dim everything outside stageRect with translucent black, leaving a 2px
        // uncovered margin on each side of the window.
        canvas.drawRect(0, 0, getWidth(), stageRect.top - 2, backGroundPaint);
        canvas.drawRect(0, stageRect.top - 2, stageRect.left - 2, stageRect.bottom + 2, backGroundPaint);
        canvas.drawRect(stageRect.right + 2, stageRect.top - 2, getWidth(), stageRect.bottom + 2, backGroundPaint);
        canvas.drawRect(0, stageRect.bottom + 2, getWidth(), getHeight(), backGroundPaint);

        // The frame image is painted last so it sits above both the picture and the dimming.
        if (outEdgeBitmap != null && !outEdgeBitmap.isRecycled()) {
            canvas.drawBitmap(outEdgeBitmap, outEdgeBitmapRect, outEdgeRect, null);
        }

    }

    /**
     * bitmap must be non-null because its size is read at once; the rect covering the whole bitmap
     * becomes the source rect for every later draw.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        mSrcBitmap = bitmap;
        srcRect = new Rect(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
        isInit = true;
        invalidate();
    }

    private void initBackGroundBitmap() {
        // Any value other than portrait, including the default 0, takes the landscape branch.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            outEdgeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_card_edit_outedge);
            outEdgeBitmapRect = new Rect();
            outEdgeBitmapRect.set(0, 0, outEdgeBitmap.getWidth(), outEdgeBitmap.getHeight());
            canvasWidth = getWidth();
            canvasHeight = getHeight();
            canvasTop = canvasRect.top;
            canvasBottom = canvasRect.bottom;
            float realOutEdgeWidth = (canvasWidth * 287) / 300;
            float realOutEdgeHeight = (canvasWidth * 284) / 300;
            float bitmapWidth = mSrcBitmap.getWidth();
            float bitmapHeight = mSrcBitmap.getHeight();
            // The picture is scaled to cover the whole view, centred and cropped on one axis: if
            // either view/bitmap ratio is at least 1, the larger ratio enlarges it; otherwise both
            // sides exceed the view and it shrinks by the smaller overshoot. Example: view
            // 1080×1920, bitmap 540×540 gives ratios 2 and 3.56, so a 1920×1920 rect placed at
            // left -420.
            float widthRatio = canvasWidth / bitmapWidth;
            float heightRatio = canvasHeight / bitmapHeight;
            float ratio = Math.max(widthRatio, heightRatio);// 缩放比例
            if (ratio >= 1) {
                bitmapWidth = (int) (bitmapWidth * ratio);
                bitmapHeight = (int) (bitmapHeight * ratio);
            } else {
                ratio = Math.min(bitmapWidth / canvasWidth, bitmapHeight / canvasHeight);// 缩放比例
                if (ratio >= 1) {
                    bitmapWidth = (int) (bitmapWidth / ratio);
                    bitmapHeight = (int) (bitmapHeight / ratio);
                }
            }
            canvasLeft = (canvasWidth - bitmapWidth) / 2;
            canvasTop = (canvasHeight - bitmapHeight) / 2;
            canvasRight = canvasLeft + bitmapWidth;
            canvasBottom = canvasTop + bitmapHeight;
            canvasRect.set(canvasLeft, canvasTop, canvasRight, canvasBottom);

            // 得到我们的框图宽度，好根据比例计算出边框的距离
            outEdgeRect.left = (canvasWidth - realOutEdgeWidth) / 2;
            outEdgeRect.right = outEdgeRect.left + realOutEdgeWidth;
            outEdgeRect.top = getWidth() * 37 / 300;
            outEdgeRect.bottom = outEdgeRect.top + realOutEdgeHeight;
            // Frame width and height are fixed fractions of the view width; the stage is a square
            // 0.9 of the frame width, centred horizontally and 4% of the frame width below the
            // frame's top. With a 1080px width the frame is 1033.2px wide and the stage 929.88px.
            stageWidth = realOutEdgeWidth * 0.9f;
            stageHeight = realOutEdgeWidth * 0.9f;
            float left = (getWidth() - stageWidth) / 2;
            float top = outEdgeRect.top + realOutEdgeWidth * 0.04f;
            float right = left + stageWidth;
            float bottom = top + stageHeight;
            stageRect.set(left, top, right, bottom);
        } else {
            outEdgeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_card_edit_outedge);
            outEdgeBitmapRect = new Rect();
            outEdgeBitmapRect.set(0, 0, outEdgeBitmap.getWidth(), outEdgeBitmap.getHeight());
            // In landscape the picture rect ignores the bitmap's aspect: it has a fixed 562:900
            // width-to-height shape, is 0.579 of the view height wide, and is centred in the view.
            canvasWidth = getHeight()*0.579f;
            canvasHeight = 900*canvasWidth/562;
            canvasLeft = (getWidth() - canvasWidth) / 2;
            canvasTop = (getHeight() - canvasHeight) / 2;
            canvasRight = canvasLeft + canvasWidth;
            canvasBottom = canvasTop + canvasHeight;
            canvasRect.set(canvasLeft, canvasTop, canvasRight, canvasBottom);

            // 得到我们的框图宽度，好根据比例计算出边框的距离
            float realOutEdgeWidth = (canvasWidth * 0.986f);
            float realOutEdgeHeight = realOutEdgeWidth + getHeight() * 0.004f;
            // The frame shares the picture's right edge and width and is centred vertically.
            outEdgeRect.right = canvasRect.right;
            outEdgeRect.left = outEdgeRect.right - canvasWidth;
            outEdgeRect.top = (getHeight() - realOutEdgeHeight) / 2;
            outEdgeRect.bottom = outEdgeRect.top + realOutEdgeHeight;
            // The stage is a square 0.436 of the view height, inset 0.068 of the height from the
            // frame's right edge; the extra 1 on right and bottom widens it by one pixel.
            stageWidth = getHeight() * 0.436f;
            stageHeight = getHeight() * 0.436f;
            float right = outEdgeRect.right - getHeight() * 0.068f;
            float top = outEdgeRect.top + getHeight() * 0.02133f;
            stageRect.set(right - stageWidth, top, right + 1, top + stageHeight + 1);
        }
    }

    /**
     * Clamps zoom, then pan, so the picture covers stageRect: a width above twice canvasWidth
     * shrinks back to exactly twice, and a width below the stage grows to the stage width. Each
     * axis is then corrected on one side at most, e.g. canvasRect.left 120 against stage left 100
     * gives dx 20, and the negated offset moves the picture back to 100. The correction joins the
     * pan totals so a later re-layout replays it.
     */
    private void fitCanvasSizeAndLocation() {
        float canvasWidthTmp = canvasRect.width();
        if (canvasWidthTmp > 2 * canvasWidth) {// 最多放大成两倍
            scale = 2;
            updateAllScale(2 * canvasWidth / canvasRect.width());
        } else if (canvasRect.width() < stageRect.width()) {
            scale = stageRect.width() / canvasWidth;
            updateAllScale(stageRect.width() / canvasRect.width());
        }
        float dx = 0;
        float dy = 0;
        if (canvasRect.left > stageRect.left) {
            dx = canvasRect.left - stageRect.left;
        } else if (canvasRect.right < stageRect.right) {
            dx = canvasRect.right - stageRect.right;
        }
        if (canvasRect.top > stageRect.top) {
            dy = canvasRect.top - stageRect.top;
        } else if (canvasRect.bottom < stageRect.bottom) {
            dy = canvasRect.bottom - stageRect.bottom;
        }
        canvasDx += dx;
        canvasDy += dy;
        updateAllOffset(dx, dy, true);
    }

    private void drawBackground(Canvas canvas) {
        RectF destRect = new RectF(canvasRect);
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, srcRect, destRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index so multi-touch actions compare equal to the plain
        // constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float eventX = event.getX();
        float eventY = event.getY();

        // Pinch handling starts only once a second pointer goes down and stays on until the last
        // finger lifts.
        if (action == MotionEvent.ACTION_POINTER_1_DOWN) {
            if (event.getPointerCount() > 1) {
                isScaling = true;
            }
        }
        // The gesture detector sees every event; the scale detector sees only those while
        // isScaling is set.
        movePathUtils.getGestureDetector().onTouchEvent(event);
        if (isScaling) {
            movePathUtils.getScaleDetector().onTouchEvent(event);
        }

        // Releasing the last finger snaps the picture back inside the allowed zoom and covering
        // position.
        if (action == MotionEvent.ACTION_UP) {
            fitCanvasSizeAndLocation();
            invalidate();
            isScaling = false;
        }

        lastX = eventX;
        lastY = eventY;
        // Returning true claims the whole gesture, so later moves and the final UP reach this
        // view.
        return true;
    }

    private void updateAllOffset(float dx, float dy, boolean isCanvasActive) {
        canvasRect.offset(-dx, -dy);
    }

    private void updateAllScale(float scale) {
        RectUtil.scaleRect(canvasRect, scale, getWidth(), getHeight());
    }

    /**
     * 获取背景最终图
     * @return 背景最终图
     */
    public Bitmap getFinalBackGroundBitmap() {
        // Repeats the minimum-width and covering corrections, but not the 2x cap, before the
        // window is exported.
        float dx = 0;
        float dy = 0;

        if (canvasRect.width() < stageRect.width()) {
            scale = stageRect.width() / canvasWidth;
            updateAllScale(stageRect.width() / canvasRect.width());
        }
        if (canvasRect.left > stageRect.left) {
            dx = canvasRect.left - stageRect.left;
        } else if (canvasRect.right < stageRect.right) {
            dx = canvasRect.right - stageRect.right;
        }
        if (canvasRect.top > stageRect.top) {
            dy = canvasRect.top - stageRect.top;
        } else if (canvasRect.bottom < stageRect.bottom) {
            dy = canvasRect.bottom - stageRect.bottom;
        }
        canvasDx += dx;
        canvasDy += dy;
        updateAllOffset(dx, dy, true);
        invalidate();

        // 按照390*390画出最终背景
        float realScale = 390 / stageRect.width();
        float finalBackGroundDx = canvasRect.left - stageRect.left;
        float finalBackGroundDy = canvasRect.top - stageRect.top;
        float finalBackGroundWidth = canvasRect.width() * realScale;
        float finalBackGroundHeight = canvasRect.height() * realScale;
        float finalLeft = finalBackGroundDx * realScale;
        float finalTop = finalBackGroundDy * realScale;
        float finalRight = finalLeft + finalBackGroundWidth;
        float finalBottom = finalTop + finalBackGroundHeight;
        RectF destRect = new RectF(finalLeft, finalTop, finalRight, finalBottom);
        // If the scaled picture ends above the output's bottom edge, it is moved down until its
        // bottom reaches 390.
        if (destRect.bottom < 390) {
            destRect.offset(0, 390 - destRect.bottom);
        }

        // The output bitmap and its canvas are made on the first call and reused afterwards; the
        // draw filter adds anti-aliasing and bitmap filtering to every draw on them.
        if (finalShareBitmap == null) {
            finalShareBitmap = Bitmap.createBitmap(390, 390, Bitmap.Config.RGB_565);
            finalShareCavas = new Canvas(finalShareBitmap);
            finalShareCavas.setDrawFilter(
                    new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        finalShareCavas.drawBitmap(mSrcBitmap, srcRect, destRect, null);
        return finalShareBitmap;
    }

    /**
     * 获取画布位移缩放信息
     * @return 需要缩放的距离信息
     */
    public ShareBitmapEditInfo getShareBitmapEditInfo() {
        // Rebuilds where the picture would sit with the current zoom but no panning by scaling the
        // initial layout rect; the difference from the live rect is the net pan, returned negated
        // along with the zoom.
        RectF currentCanvasRect = new RectF(canvasLeft, canvasTop, canvasRight, canvasBottom);

        RectUtil.scaleRect(currentCanvasRect, scale, getWidth(), getHeight());
        float currentDx = canvasRect.left;
        float currentDy = canvasRect.top;
        float oldDx = currentCanvasRect.left;
        float oldDy = currentCanvasRect.top;
        float moveDx = currentDx - oldDx;
        float moveDy = currentDy - oldDy;

        return new ShareBitmapEditInfo(-moveDx, -moveDy, scale);
    }

    /**
     * newScaleFactor is relative: 1.1 enlarges the picture by 10% and multiplies scale by the same
     * factor.
     */
    public void setScale(float newScaleFactor) {
        scale *= newScaleFactor;
        updateAllScale(newScaleFactor);
        invalidate();
    }

    /**
     * Positive dx and dy move the picture left and up, matching the sign used by the fit step.
     */
    public void setOffset(float dx, float dy) {
        canvasDx += dx;
        canvasDy += dy;
        updateAllOffset(dx, dy, true);
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Read only by the next layout, so it must be set before setBackgroundBitmap.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
