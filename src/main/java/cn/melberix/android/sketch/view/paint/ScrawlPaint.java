/*
 * Scrawl brush owning strokes keyed by type and one view-sized tuyaBitmap. SketchControll drives
 * it: onSizeChanged builds the bitmap, onTouch forwards each gesture to the current stroke, and
 * draw renders a saved figure with the stroke matching its type. tuyaBitmap is null until
 * onSizeChanged runs, and SketchControll ignores touches until then.
 */
package cn.melberix.android.sketch.view.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.SparseArray;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.BaseStickerInfo;
import cn.melberix.android.sketch.model.StickerFigureInfo;
import cn.melberix.android.sketch.view.strokes.FireworkStroke;
import cn.melberix.android.sketch.view.strokes.HeartStroke;
import cn.melberix.android.sketch.view.strokes.HighlightStroke;
import cn.melberix.android.sketch.view.strokes.IStroke;
import cn.melberix.android.sketch.view.strokes.KaTongStroke;
import cn.melberix.android.sketch.view.strokes.SkyStroke;

/**
 * 涂鸦画笔：按当前笔刷把手指轨迹画到涂鸦层，抬手后笔刷把涂鸦层存成一个图形
 */
public class ScrawlPaint implements IPaint {
    private final SketchControll sketchControll;
    /**
     * Keyed by each stroke's getType; a later stroke with the same type would replace an earlier
     * one.
     */
    private final SparseArray<IStroke> strokes = new SparseArray<>();
    private IStroke stroke;
    private Bitmap tuyaBitmap;
    private Canvas tuyaCanvas;

    public ScrawlPaint(SketchControll sketchControll) {
        this.sketchControll = sketchControll;
        for (IStroke s : new IStroke[]{new HighlightStroke(this), new FireworkStroke(this), new SkyStroke(this), new KaTongStroke(this), new HeartStroke(this)}) {
            strokes.put(s.getType(), s);
        }
        // SparseArray keeps keys sorted, so the default is the stroke with the lowest type, not
        // necessarily the first listed.
        stroke = strokes.valueAt(0);
    }

    public SparseArray<IStroke> getStrokes() {
        return strokes;
    }

    public void changeStroke(IStroke stroke) {
        this.stroke = stroke;
    }

    @Override
    public SketchControll getSketchControll() {
        return sketchControll;
    }

    @Override
    public boolean canAnim() {
        return true;
    }

    @Override
    public int getRes() {
        return R.drawable.sketch_tabs_paintbrush;
    }

    @Override
    public int getMode() {
        return stroke.getType();
    }

    public Bitmap getTuyaBitmap() {
        return tuyaBitmap;
    }

    /** 涂鸦层与画板同尺寸同坐标，笔刷给出的区域即画板上的区域 */
    public void toTouchRect(RectF rect) {
    }

    /** 画板尺寸确定或改变时重建涂鸦层，笔刷按新尺寸换算大小 */
    void onSizeChanged(int width, int height) {
        // Sides are clamped to 1 because createBitmap rejects zero sizes; the previous bitmap and
        // its pixels are dropped.
        tuyaBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        tuyaCanvas = new Canvas(tuyaBitmap);
        for (int i = 0; i < strokes.size(); i++) {
            strokes.valueAt(i).updateUnsize();
        }
    }

    void onTouch(int action, float x, float y) {
        // Actions arrive masked from SketchControll, so pointer-down and pointer-up of extra
        // fingers match no branch and are ignored.
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            // Each gesture starts on an empty bitmap.
            tuyaBitmap.eraseColor(Color.TRANSPARENT);
            stroke.onTouchDown(x, y);
        } else if (action == android.view.MotionEvent.ACTION_MOVE) {
            stroke.onTouchMove(x, y, tuyaCanvas);
        } else if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
            stroke.onTouchUp(x, y, tuyaCanvas);
            // Cleared only after onTouchUp returns, so the stroke handles the finished gesture
            // before its pixels are wiped.
            tuyaCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /** 用画出该图形的笔刷绘制它 */
    void draw(Canvas canvas, BaseStickerInfo info) {
        // The cast assumes a StickerFigureInfo, which drawContent checks first; a type with no
        // matching stroke draws nothing.
        IStroke s = strokes.get(((StickerFigureInfo) info).getType());
        if (s != null) {
            // save/restore keeps any transform or clip the stroke applies from reaching later
            // items.
            canvas.save();
            s.onDraw(canvas, info, false, sketchControll.isNeedUpdatePen());
            canvas.restore();
        }
    }
}
