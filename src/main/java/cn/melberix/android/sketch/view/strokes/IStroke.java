/*
 * Common base for the sketch brushes: it tracks touch points, owns the pen path and paint, and
 * orients figures when they are redrawn. Gestures arrive as onTouchDown, any number of onTouchMove
 * calls, then onTouchUp; here only onTouchDown does work, resetting the path at the start point.
 * onDraw maps a figure's four corner points to a mirror and a quarter-turn rotation about its rect
 * centre. The canvas move and scale hooks adjust a figure's rect, and updateUnsize recomputes the
 * size unit from the sketch height.
 */
package cn.melberix.android.sketch.view.strokes;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import cn.melberix.android.sketch.model.BaseStickerInfo;
import cn.melberix.android.sketch.model.StickerFigureInfo;
import cn.melberix.android.sketch.utils.RectUtil;
import cn.melberix.android.sketch.view.paint.ScrawlPaint;
import cn.melberix.android.sketch.view.paint.SketchControll;

/**
 * 笔刷基类
 */
public abstract class IStroke {

    /**
     * Last touch point and gesture start point, both set at touch down.
     */
    protected float mLastX, mLastY, mStartX, mStartY;
    protected Paint penPaint;
    protected ScrawlPaint scrawlPaint;
    protected SketchControll sketchController;
    /**
     * Begins each gesture at the touch-down point; subclasses copy it as the start of their figure
     * paths.
     */
    protected Path penPath = new Path();
    protected float unitSize;

    public IStroke(ScrawlPaint scrawlPaint) {
        this.scrawlPaint = scrawlPaint;
        sketchController = scrawlPaint.getSketchControll();
        penPaint = new Paint();
        penPaint.setAntiAlias(true);
    }

    public ScrawlPaint getScrawlPaint() {
        return scrawlPaint;
    }

    public void onTouchDown(float astartX, float astartY) {
        penPath.reset();
        penPath.moveTo(astartX, astartY);
        mLastX = astartX;
        mStartX = mLastX;
        mLastY = astartY;
        mStartY = mLastY;
    }

    public void onTouchMove(float mAx, float mAy, Canvas savedCanvas) {

    }

    public void onTouchUp(float startX, float startY, Canvas savedCanvas) {

    }

    public void onDraw(Canvas canvas, BaseStickerInfo stickerInfo, boolean isSelect, boolean isNeedUpdatePen) {
        // These defaults give an unrotated, unmirrored figure when any corner is null.
        float degree = 0, scaleWidth = 1, scaleHeight = 1;
        StickerFigureInfo figureInfo = (StickerFigureInfo) stickerInfo;
        if (figureInfo.leftTop != null && figureInfo.leftBottom != null && figureInfo.rightBottom != null && figureInfo.rightTop != null) {
            // A horizontal top edge means 0 or 180 degrees, otherwise 90 or 270. Example: leftTop
            // (100,0), rightTop (0,0), leftBottom (100,50) gives 0 degrees because 0 < 50, and
            // scaleWidth -1 because 100 > 0, a horizontal mirror.
            if (figureInfo.leftTop.y == figureInfo.rightTop.y) {
                if (figureInfo.leftTop.y < figureInfo.leftBottom.y) {
                    degree = 0;
                    if (figureInfo.leftTop.x > figureInfo.rightTop.x) {
                        scaleWidth = -1;
                    }
                } else {
                    degree = 180;
                    if (figureInfo.leftTop.x < figureInfo.rightTop.x) {
                        scaleWidth = -1;
                    }
                }
            } else {
                if (figureInfo.leftTop.y < figureInfo.rightTop.y) {
                    degree = 90;
                    if (figureInfo.leftTop.x < figureInfo.leftBottom.x) {
                        scaleHeight = -1;
                    }
                } else {
                    degree = 270;
                    if (figureInfo.leftTop.x > figureInfo.leftBottom.x) {
                        scaleHeight = -1;
                    }
                }
            }
        }
        Matrix matrix = new Matrix();
        // Points are scaled first and then rotated, both about the rect centre, so the mirror is
        // applied in the figure's unrotated axes.
        matrix.postScale(scaleWidth, scaleHeight, figureInfo.getRectF().centerX(), figureInfo.getRectF().centerY());
        matrix.postRotate(degree, figureInfo.getRectF().centerX(), figureInfo.getRectF().centerY());
        // setMatrix replaces the canvas's current matrix rather than combining with it.
        canvas.setMatrix(matrix);
    }

    /**
     * 是否需要创建bitmap
     */
    public boolean needCreateBitmap() {
        return true;
    }

    public void doSomethingBeforeScale() {

    }

    public void updateUnsize() {
        // Example: a sketch height of 750 gives unitSize 2.
        unitSize = sketchController.getSketchHeight() / 375f;
    }

    /**
     * 画布移动
     */
    public void onCanvasMoved(BaseStickerInfo imageInfo, float diffX, float diffY) {
        // The rect moves opposite to the canvas delta: diffX 10 shifts it 10 to the left.
        imageInfo.getRectF().offset(-diffX, -diffY);
    }

    /**
     * 画布缩放
     */
    public void onCanvasScale(BaseStickerInfo imageInfo, float scaleSize) {
        RectUtil.scaleRect(imageInfo.getRectF(), scaleSize, sketchController.getSketchWidth(), sketchController.getSketchHeight());
    }

    /**
     * 画笔类型
     */
    public abstract int getType();

    /**
     * 图标
     */
    public abstract int getRes();

    /**
     * 名称
     */
    public abstract String getName();

}
