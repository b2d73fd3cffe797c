/*
 * Stamps a repeating sequence of small bitmaps along a finger-drawn path, then freezes the result
 * into a cropped bitmap for the figure. On the first move of a gesture it creates a
 * StickerFigureInfo holding a copy of the pen path and registers it with the sketch controller.
 * Each later move extends that path, measures it, and drawNextBitmap places every icon whose
 * spacing now fits. Subclasses supply the icons and may change the rotation, add a pass over the
 * new path segment, and set how far that segment reaches back. On touch up or before a scale,
 * saveKatongPath stores the drawn pixels in the figure and ends drawing mode.
 */
package cn.melberix.android.sketch.view.strokes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.Log;

import cn.melberix.android.sketch.model.BaseStickerInfo;
import cn.melberix.android.sketch.model.StickerFigureInfo;
import cn.melberix.android.sketch.utils.BitmapUtil;
import cn.melberix.android.sketch.view.paint.ScrawlPaint;

import java.util.List;

/**
 * 卡通笔刷基类
 */
public abstract class BaseKaTongStroke extends IStroke {
    /**
     * Reset after every extension, so lengths and positions cover the whole stroke so far.
     */
    private PathMeasure pathMeasure = new PathMeasure();
    /**
     * Icons stamped in the current gesture; times % totalSize picks the next one, so the list
     * repeats in order.
     */
    private int times = 0;
    /**
     * Defaults to 1 so the modulo stays valid when createIcons returns null.
     */
    private int totalSize = 1;
    private RectF rectF = new RectF();
    private float[] pos = new float[2];
    private float[] tan = new float[2];
    private Path tempPath = new Path();
    protected boolean isClick = true;
    /**
     * Path length at which the last icon was centred.
     */
    private float lastLenght = 0;
    /**
     * Spacing the next icon needs beyond lastLenght; 0 at touch down, so the first icon lands at
     * the very start of the path.
     */
    private float nextDiffHor = 0;

    /**
     * Figure of the current gesture; null between gestures and created again on the first move.
     */
    StickerFigureInfo highLightFigure;
    private List<StokeBean> icons;

    BaseKaTongStroke(ScrawlPaint scrawlPaint) {
        super(scrawlPaint);

        // createIcons runs inside this constructor, before subclass field initialisers, so
        // overrides may rely only on state that IStroke has already set.
        icons = createIcons();
        if (icons != null) {
            totalSize = icons.size();
        }
    }

    @Override
    public void updateUnsize() {
        super.updateUnsize();
        // Pushes the new unitSize into every icon so widths, heights and spacings scale together.
        for (StokeBean icon : icons) {
            icon.setUnSize(unitSize);
        }
    }

    @Override
    public void onTouchDown(float astartX, float astartY) {
        super.onTouchDown(astartX, astartY);
        // Restarts the next gesture at the first icon with no spacing owed.
        times = 0;
        highLightFigure = null;
        nextDiffHor = 0;
        lastLenght = 0;
    }

    @Override
    public void onTouchMove(float mAx, float mAy, Canvas savedCanvas) {
        super.onTouchMove(mAx, mAy, savedCanvas);

        // Creating the figure on the first move means a touch down followed directly by touch up
        // adds no figure.
        if (highLightFigure == null) {
            highLightFigure = new StickerFigureInfo(getType());
            highLightFigure.setiPaint(scrawlPaint);
            highLightFigure.setPath(new Path(penPath));
            sketchController.insertDrawingList(highLightFigure, true);
            sketchController.setIsTuyaing(true);
            pathMeasure.setPath(highLightFigure.getPath(), false);
        }
        if (mLastX != mAx || mLastY != mAy) {
            // With the previous point as control point, each quad segment runs straight to the new
            // point.
            highLightFigure.getPath().quadTo(mLastX, mLastY, mAx, mAy);
            pathMeasure.setPath(highLightFigure.getPath(), false);
            float currentLength = pathMeasure.getLength();
            // Taken before drawNextBitmap moves lastLenght, so the extra segment starts from the
            // previous stamp position.
            float saveLength = lastLenght;
            drawNextBitmap(currentLength, savedCanvas);
            if (needDrawOverPath()) {
                tempPath.reset();
                // The range runs from getForwordLenght before the old stamp to half of it short of
                // the current end; getSegment returns false for an empty range, and then nothing
                // extra is drawn.
                if (pathMeasure.getSegment(saveLength - getForwordLenght(), currentLength - getForwordLenght() / 2, tempPath, true)) {
                    afterDrawBitmap(savedCanvas, tempPath);
                }
            }

            sketchController.setNeedUpdatePen(false);
            sketchController.refresh();

        }
        mLastX = mAx;
        mLastY = mAy;
    }

    @Override
    public void onTouchUp(float startX, float startY, Canvas savedCanvas) {
        super.onTouchUp(startX, startY, savedCanvas);
        saveKatongPath();
    }

    /**
     * Crops the painted pixels into the figure and leaves drawing mode; the figure is cleared, so
     * a repeated call only repeats the controller updates.
     */
    private void saveKatongPath() {
        if (highLightFigure != null) {
            Bitmap bitmap = BitmapUtil.removeTransparency(
                    scrawlPaint.getTuyaBitmap(),
                    highLightFigure.getRectF());
            scrawlPaint.toTouchRect(highLightFigure.getRectF());
            highLightFigure.setBitmap(bitmap);
        }
        sketchController.setNeedUpdatePen(true);
        sketchController.setIsTuyaing(false);
        highLightFigure = null;
        sketchController.refresh();
    }

    @Override
    public void doSomethingBeforeScale() {
        super.doSomethingBeforeScale();
        // Freezing first means a scale never meets a half-drawn figure that has no bitmap.
        saveKatongPath();
    }

    /**
     * @return false不需要绘制已经绘制的线条
     */
    protected boolean needDrawOverPath() {
        return false;
    }

    /**
     * Stamps recursively while the new length covers the next icon's spacing. With spacing 44 at
     * unSize 1, the first call stamps at 0; at length 100 it then stamps at 44 and 88, and stops
     * since 100 - 88 = 12 is under 44. Each stamp adds one call level.
     */
    private void drawNextBitmap(float currentLength, Canvas savedCanvas) {

        if (currentLength - lastLenght >= nextDiffHor) {
            StokeBean bean = icons.get(times % totalSize);

            // An icon's own spacing is added before it is drawn, so spacing is the gap in front of
            // each icon.
            float offset = times == 0 ? 0 : lastLenght + bean.getDiffHor();

            drawBitmap(savedCanvas, bean, offset);
            lastLenght = offset;

            ++times;
            // Looks ahead to the following icon's spacing for the next test.
            nextDiffHor = icons.get(times % totalSize).getDiffHor();

            drawNextBitmap(currentLength, savedCanvas);
        }

    }

    /**
     * Turns each icon to the path tangent: atan2 gives radians, converted to degrees, so a tangent
     * of (0, 1) gives 90.
     */
    protected float createDegrees(float[] pos, float[] tan, float length) {
        return (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
    }

    protected void afterDrawBitmap(Canvas savedCanvas, Path path) {

    }

    //叠加绘制路径段时向前回退的长度
    protected float getForwordLenght() {
        return 0;
    }

    /**
     * Draws the icon centred on the path point at length and rotated about it; save and restore
     * confine the rotation to this icon.
     */
    private void drawBitmap(Canvas savedCanvas, StokeBean bean, float length) {
        pathMeasure.getPosTan(length, pos, tan);
        savedCanvas.save();
        float degrees = createDegrees(pos, tan, length);
        savedCanvas.rotate(degrees, pos[0], pos[1]);
        rectF.top = pos[1] - bean.getHeight() / 2;
        rectF.left = pos[0] - bean.getWidth() / 2;
        rectF.bottom = rectF.top + bean.getHeight();
        rectF.right = rectF.left + bean.getWidth();
        savedCanvas.drawBitmap(bean.getBitmap(), null, rectF, penPaint);
        savedCanvas.restore();
    }

    protected abstract List<StokeBean> createIcons();

    @Override
    public void onDraw(Canvas canvas, BaseStickerInfo stickerInfo, boolean isSelect, boolean isNeedUpdatePen) {
        super.onDraw(canvas, stickerInfo, isSelect, isNeedUpdatePen);
        // The frozen bitmap is drawn into the figure's rect under the matrix set by super; missing
        // or recycled bitmaps are skipped.
        StickerFigureInfo katongFigure = ((StickerFigureInfo) stickerInfo);
        if (katongFigure.getBitmap() != null && !katongFigure.getBitmap().isRecycled()) {

            RectF rect = katongFigure.getRectF();
            canvas.drawBitmap(katongFigure.getBitmap(), null, rect, penPaint);
            Log.d("BaseKaTongStroke", "onDraw: type = " + katongFigure.getiPaint().getMode() + "top = " + katongFigure.getRectF().top + " left = " + katongFigure.getRectF().left);
        }
    }


    @Override
    public abstract int getType();

}
