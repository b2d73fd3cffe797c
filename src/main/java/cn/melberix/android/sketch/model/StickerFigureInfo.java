/*
 * One brush-drawn figure whose type is fixed at construction and picks the stroke that draws it in
 * ScrawlPaint.draw; path and bitmap are filled in later through setters.
 */
package cn.melberix.android.sketch.model;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * 笔刷画出的一个图形：轨迹、裁去透明边后的位图，以及翻转后的四角（未翻转时为空）
 */
public class StickerFigureInfo extends BaseStickerInfo {
    /**
     * Public and mutable; they stay null until some caller assigns them.
     */
    public PointF leftTop, rightTop, leftBottom, rightBottom;
    private final int type;
    private Path path;
    private Bitmap bitmap;

    public StickerFigureInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
