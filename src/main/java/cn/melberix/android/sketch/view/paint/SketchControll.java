/*
 * Board view keeping an ordered list of figure and text stickers inside a canvas rect fitted to an
 * optional base bitmap. drawContent paints the base and the list and serves both onDraw and
 * exportBitmap, so screen and export differ only by what onDraw adds on top. Touches reach the
 * current ScrawlPaint only once it has a tuyaBitmap; changePaint and onSizeChanged size that
 * bitmap to this view.
 */
package cn.melberix.android.sketch.view.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.melberix.android.sketch.model.BaseStickerInfo;
import cn.melberix.android.sketch.model.SelectTextInfo;
import cn.melberix.android.sketch.model.StickerFigureInfo;
import cn.melberix.android.sketch.model.StickerTextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 画板：画布（可带底图）上的图形与文字贴纸，当前画笔在上面涂鸦，可撤销、导出
 */
public class SketchControll extends View {
    /**
     * Draw order is undo order: the last item added is painted on top and removed first.
     */
    private final List<BaseStickerInfo> drawingList = new ArrayList<>();
    private final RectHelper rectHelper = new RectHelper();
    private final SelectTextInfo selectTextInfo = new SelectTextInfo();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Stroke style, so the selected text's help rect is outlined, not filled.
     */
    private final Paint helperPaint = new Paint();
    private Bitmap canvasBitmap;
    private Bitmap stageBitmap;
    private IPaint currentPaint;
    private boolean isTuyaing;
    /**
     * Passed as the last argument to each stroke's onDraw; true until setNeedUpdatePen changes it.
     */
    private boolean needUpdatePen = true;

    public SketchControll(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectTextInfo.bindSelectTextInfo(this);
        helperPaint.setStyle(Paint.Style.STROKE);
        helperPaint.setColor(0xFF947CD9);
    }

    public static class RectHelper {
        private final RectF canvasRect = new RectF();

        /** 画布在画板上的区域 */
        public RectF getCanvasRect() {
            // Returns the live rect, so fitCanvas updates show through and a caller's change
            // alters both drawing and export.
            return canvasRect;
        }
    }

    public RectHelper getRectHelper() {
        return rectHelper;
    }

    /** 画布底图：导出时包含在内 */
    public void setCanvasBitmap(Bitmap bitmap) {
        canvasBitmap = bitmap;
        fitCanvas();
        invalidate();
    }

    /** 舞台背景：只作参照显示，不导出 */
    public void setStageBitmap(Bitmap bitmap) {
        stageBitmap = bitmap;
        invalidate();
    }

    public int getSketchWidth() {
        return getWidth();
    }

    public int getSketchHeight() {
        return getHeight();
    }

    /** 以 375 为设计高度换算到画板上的尺寸 */
    public int getUnScaledSize(int size) {
        // On a 750px-high board, 24 becomes round(24 × 750 / 375) = 48.
        return Math.round(size * getSketchHeight() / 375f);
    }

    public void insertDrawingList(BaseStickerInfo info, boolean refresh) {
        drawingList.add(info);
        if (refresh) {
            invalidate();
        }
    }

    public List<BaseStickerInfo> getDrawingList() {
        return drawingList;
    }

    public void setIsTuyaing(boolean tuyaing) {
        isTuyaing = tuyaing;
    }

    public boolean isDrawing() {
        return isTuyaing;
    }

    public void setNeedUpdatePen(boolean needUpdatePen) {
        this.needUpdatePen = needUpdatePen;
    }

    boolean isNeedUpdatePen() {
        return needUpdatePen;
    }

    public void refresh() {
        invalidate();
    }

    public IPaint getCurrentPaint() {
        return currentPaint;
    }

    public void changePaint(IPaint paint, boolean refresh) {
        currentPaint = paint;
        // Built here only when missing and the view already has a size; before layout,
        // onSizeChanged builds it for the current paint.
        if (paint instanceof ScrawlPaint && ((ScrawlPaint) paint).getTuyaBitmap() == null && getWidth() > 0) {
            ((ScrawlPaint) paint).onSizeChanged(getWidth(), getHeight());
        }
        if (refresh) {
            invalidate();
        }
    }

    /** 取消画笔：触摸不再涂鸦 */
    public void resetPaint() {
        currentPaint = null;
        invalidate();
    }

    public void updateFigureSelectStatus() {
        invalidate();
    }

    public void updateTextSelectStatus() {
        invalidate();
    }

    /** 在画布中央加一条文字贴纸并选中它 */
    public void addText(String text, int color) {
        StickerTextInfo info = new StickerTextInfo(text, color);
        info.getmPaint().setTextSize(getUnScaledSize(24));
        float width = info.getmPaint().measureText(text);
        Paint.FontMetrics fm = info.getmPaint().getFontMetrics();
        RectF canvasRect = rectHelper.getCanvasRect();
        // ascent is negative, so with ascent -20, descent 5 and center 100 the box spans 90 to
        // 115, and drawContent puts the baseline at 110.
        info.getRectF().set(canvasRect.centerX() - width / 2, canvasRect.centerY() + fm.ascent / 2,
                canvasRect.centerX() + width / 2, canvasRect.centerY() - fm.ascent / 2 + fm.descent);
        info.getHelpRect().set(info.getRectF());
        // A negative inset grows the help rect by 4 design units on every side.
        info.getHelpRect().inset(-getUnScaledSize(4), -getUnScaledSize(4));
        insertDrawingList(info, false);
        selectTextInfo.updateSelInfo(info);
    }

    /** 撤销最后一步，没有可撤销的返回 false */
    public boolean undo() {
        if (drawingList.isEmpty()) {
            return false;
        }
        BaseStickerInfo removed = drawingList.remove(drawingList.size() - 1);
        // Clears the selection when the removed item was the selected text, so it never points at
        // an item no longer in the list.
        if (removed == selectTextInfo.curSelectTextInfo) {
            selectTextInfo.reset();
        }
        invalidate();
        return true;
    }

    /** 画布区域的内容（底图、图形、文字，不含舞台背景和选中框） */
    public Bitmap exportBitmap() {
        RectF canvasRect = rectHelper.getCanvasRect();
        // At least 1x1 because createBitmap rejects zero sizes; before layout the canvas rect is
        // empty and the export is 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(canvasRect.width())), Math.max(1, Math.round(canvasRect.height())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the canvas rect's corner to the bitmap origin: a rect starting at (100,0) shifts
        // the content 100px left.
        canvas.translate(-canvasRect.left, -canvasRect.top);
        drawContent(canvas);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCanvas();
        if (currentPaint instanceof ScrawlPaint) {
            ((ScrawlPaint) currentPaint).onSizeChanged(w, h);
        }
    }

    /** 有底图时画布按底图比例居中铺满画板，否则为整个画板 */
    private void fitCanvas() {
        RectF rect = rectHelper.getCanvasRect();
        // A 500x500 base on a 1000x800 board scales by min(2, 1.6) = 1.6 to 800x800, giving
        // (100,0,900,800); without a base, or before layout, the whole view is used.
        rect.set(0, 0, getWidth(), getHeight());
        if (canvasBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) canvasBitmap.getWidth(), getHeight() / (float) canvasBitmap.getHeight());
            float w = canvasBitmap.getWidth() * scale, h = canvasBitmap.getHeight() * scale;
            rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
    }

    private void drawContent(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, null, rectHelper.getCanvasRect(), bitmapPaint);
        }
        for (BaseStickerInfo info : drawingList) {
            // Figures from any other paint are skipped; scrawl figures are clipped to the canvas
            // rect so strokes outside the fitted area stay hidden.
            if (info instanceof StickerFigureInfo && info.getiPaint() instanceof ScrawlPaint) {
                canvas.save();
                canvas.clipRect(rectHelper.getCanvasRect());
                ((ScrawlPaint) info.getiPaint()).draw(canvas, info);
                canvas.restore();
            } else if (info instanceof StickerTextInfo) {
                Paint paint = info.getmPaint();
                // The baseline sits descent above the box bottom, matching the box addText builds.
                canvas.drawText(((StickerTextInfo) info).getText(), info.getRectF().left, info.getRectF().bottom - paint.getFontMetrics().descent, paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stageBitmap != null) {
            // Stretched over the whole view, independent of the canvas rect.
            canvas.drawBitmap(stageBitmap, null, new Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
        }
        drawContent(canvas);
        // Shown only while setIsTuyaing(true) holds; it uses view coordinates and is not clipped
        // to the canvas rect.
        if (isTuyaing && currentPaint instanceof ScrawlPaint && ((ScrawlPaint) currentPaint).getTuyaBitmap() != null) {
            canvas.drawBitmap(((ScrawlPaint) currentPaint).getTuyaBitmap(), 0, 0, bitmapPaint);
        }
        if (selectTextInfo.canDrawHelperRect()) {
            canvas.drawRect(selectTextInfo.curSelectTextInfo.getHelpRect(), helperPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false, even on ACTION_DOWN, means this view gets no later events of that
        // gesture.
        if (!(currentPaint instanceof ScrawlPaint) || ((ScrawlPaint) currentPaint).getTuyaBitmap() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new stroke clears the text selection.
            selectTextInfo.reset();
        }
        ((ScrawlPaint) currentPaint).onTouch(event.getActionMasked(), event.getX(), event.getY());
        return true;
    }
}
