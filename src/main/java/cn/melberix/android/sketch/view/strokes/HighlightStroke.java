/*
 * Highlighter brush: stamps one small glow icon every 6 units and, on each move, paints the newly
 * added stretch of path twice. The first pass is a wide blurred stroke in DST_OVER mode, so it
 * lands behind pixels already on the canvas; the second is a narrower solid line on top. Stroke
 * widths and the blur radius come from getUnScaledSize and are recomputed in updateUnsize.
 */
package cn.melberix.android.sketch.view.strokes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.config.SketchConfigManager;
import cn.melberix.android.sketch.view.paint.ScrawlPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * 高亮画笔
 */
public class HighlightStroke extends BaseKaTongStroke {

    /**
     * Wide blurred outer stroke.
     */
    private Paint m_paint = new Paint();
    /**
     * Narrower inner line drawn after the glow.
     */
    private Paint maskPaint;

    public HighlightStroke(ScrawlPaint scrawlPaint) {
        super(scrawlPaint);
        m_paint.setAntiAlias(true);
        m_paint.setStrokeJoin(Paint.Join.ROUND);// 设置外边缘为圆弧状
        m_paint.setStrokeCap(Paint.Cap.ROUND);// 形状为圆
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setColor(0xB3FF00B4);
        // DST_OVER keeps existing pixels in front, so this stroke only fills where they are
        // transparent or partly so.
        m_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        m_paint.setStrokeWidth(sketchController.getUnScaledSize(8));
        // BlurMaskFilter rejects a radius that is not positive; the catch leaves the paint without
        // a blur instead of failing construction.
        try {
        m_paint.setMaskFilter(new BlurMaskFilter(sketchController.getUnScaledSize(8), BlurMaskFilter.Blur.NORMAL));
    } catch (Exception e) {
            e.printStackTrace();
        }

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);// 设置外边缘为圆弧状
        maskPaint.setStrokeCap(Paint.Cap.ROUND);// 形状为圆
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setColor(0xFFFFF0FA);
        maskPaint.setStrokeWidth(sketchController.getUnScaledSize(4));

    }

    @Override
    public void updateUnsize() {
        super.updateUnsize();
        maskPaint.setStrokeWidth(sketchController.getUnScaledSize(4));
        m_paint.setStrokeWidth(sketchController.getUnScaledSize(8));
        // Same guard: on failure the earlier mask filter stays in place.
        try {
            m_paint.setMaskFilter(new BlurMaskFilter(sketchController.getUnScaledSize(8), BlurMaskFilter.Blur.NORMAL));
        } catch (Exception e) {
        }
    }

    @Override
    protected List<StokeBean> createIcons() {
        List<StokeBean> list = new ArrayList<>();
        // A one-item list makes times % totalSize always 0, so every stamp repeats this icon.
        list.add(new StokeBean(sketchController.getContext(), R.drawable.yingguang2, 36, 36, 6, 0));
        return list;
    }

    @Override
    protected void afterDrawBitmap(Canvas savedCanvas, Path path) {
        super.afterDrawBitmap(savedCanvas, path);
        // Order matters: the glow goes underneath, then the inner line is drawn over it.
        savedCanvas.drawPath(path, m_paint);
        savedCanvas.drawPath(path, maskPaint);
    }

    @Override
    protected float getForwordLenght() {
        // Reaching back 8 unscaled units makes each new segment overlap the previous one by that
        // length.
        return sketchController.getUnScaledSize(8);
    }

    @Override
    public int getRes() {
        return R.drawable.icon_tuya_hightlite;
    }

    @Override
    public String getName() {
        return SketchConfigManager.getInstance().getApp().getString(R.string.nemoide_sketch_highlight);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected boolean needDrawOverPath() {
        return true;
    }
}
